/*
 * Checks the game activities' in-app billing calls against the billing service that PlayStore
 * registers. Each test drives the static Purchase, PurchaseInventory and PurchaseConfirm calls,
 * lets PlayStore run the buy screen where one is needed, and reads the IAP messages the game
 * sends. msg() waits for the n-th message and insists that no extra one arrived. confirmed()
 * checks the purchase data's signature against StoreBillingService.sign.
 */
package com.lanvara.cookingadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StoreBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String PKG = "com.lanvara.cookingadventure";

    @Before
    public void setUp() { UnityPlayer.messages.clear(); }

    /** Waits (up to 10 s) for the game's n-th message and checks that it is the last one. */
    static String[] msg(int n, String method) throws Exception {
        // Polls up to 500 times, 20 ms apart, stopping once n messages exist; the count must then
        // be exactly n.
        for (int i = 0; i < 500 && UnityPlayer.messages.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, UnityPlayer.messages.size());
        String[] m = UnityPlayer.messages.get(n - 1);
        assertEquals("IAP", m[0]);
        assertEquals(method, m[1]);
        return m;
    }

    /** Checks an IAP.Confirm text; returns the purchase data it carries. */
    static JSONObject confirmed(String[] m) throws Exception {
        JSONObject o = new JSONObject(m[2]);
        // purchaseData is UTF-8 JSON encoded in Base64 (flag 0, the default), and the signature
        // must equal what the service signs for that JSON.
        String json = new String(Base64.decode(o.getString("purchaseData"), 0), "UTF-8");
        assertEquals(StoreBillingService.sign(json), o.getString("dataSignature"));
        return new JSONObject(json);
    }

    static UnityPlayerActivity game() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void purchaseInventory() throws Exception {
        // Without install() there is no billing service to bind, so asking for the inventory sends
        // nothing.
        game();
        UnityPlayerActivity.PurchaseInventory();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UnityPlayer.messages.size());

        PlayStore.install();
        // A new activity is built after install(), so it starts with the installed store.
        game();
        UnityPlayerActivity.PurchaseInventory();
        msg(1, "DoneCheckInventory");
        StoreBillingService.own(PKG, "coin_100");
        UnityPlayerActivity.PurchaseInventory();
        assertEquals("coin_100", confirmed(msg(2, "Confirm")).getString("productId"));
        // Once the service dies, the inventory call reports Error with the text Inventory.
        StoreBillingService.die();
        UnityPlayerActivity.PurchaseInventory();
        assertEquals("Inventory", msg(3, "Error")[2]);
    }

    @Test
    public void purchase() throws Exception {
        PlayStore.install();
        UnityPlayerActivity a = game();
        UnityPlayerActivity.Purchase("coin_100", "payload");
        // No approveNextBuy() was set, so the buy screen comes back as a cancel.
        PlayStore.buy(a);
        msg(1, "Cancel");

        StoreBillingService.approveNextBuy();
        UnityPlayerActivity.Purchase("coin_100", "payload");
        PlayStore.buy(a);
        JSONObject p = confirmed(msg(2, "Confirm"));
        assertEquals("coin_100", p.getString("productId"));
        assertEquals("payload", p.getString("developerPayload"));

        // coin_100 is already owned, so a second Purchase starts no buy screen and confirms the
        // stored purchase, which still carries payload "payload" and not "again".
        UnityPlayerActivity.Purchase("coin_100", "again");
        assertEquals(p.toString(), confirmed(msg(3, "Confirm")).toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        UnityPlayerActivity.Purchase("coin_200", "payload");
        Intent buy = PlayStore.started();
        // The item becomes owned between the buy screen starting and paying, so the result is
        // Error with the text Purchase.
        StoreBillingService.own(PKG, "coin_200");
        PlayStore.pay(a, buy);
        assertEquals("Purchase", msg(4, "Error")[2]);
    }

    @Test
    public void purchaseConfirm() throws Exception {
        PlayStore.install();
        StoreBillingService.own(PKG, "coin_100");
        game();
        UnityPlayerActivity.PurchaseInventory();
        msg(1, "Confirm");
        // Confirming clears the pending purchase. The next inventory is then done with nothing to
        // confirm, and a second PurchaseConfirm gives Error with the text Confirm.
        UnityPlayerActivity.PurchaseConfirm();
        msg(2, "SuccessConfirm");
        UnityPlayerActivity.PurchaseInventory();
        msg(3, "DoneCheckInventory");
        UnityPlayerActivity.PurchaseConfirm();
        assertEquals("Confirm", msg(4, "Error")[2]);
    }

    @Test
    public void mainBilling() throws Exception {
        PlayStore.install();
        // Main answers the same static billing calls as UnityPlayerActivity, with the same message
        // sequence.
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        StoreBillingService.approveNextBuy();
        Main.Purchase("coin_100", "payload");
        PlayStore.buy(m);
        assertEquals("payload", confirmed(msg(1, "Confirm")).getString("developerPayload"));
        Main.PurchaseConfirm();
        msg(2, "SuccessConfirm");
        Main.PurchaseInventory();
        msg(3, "DoneCheckInventory");
    }
}
