/*
 * Stand-in for the store app's in-app billing service (package com.android.vending), which a
 * device provides. It keeps its own items in memory and answers unpaid: nothing is owned and a buy
 * flow comes back cancelled. Only a test's own call marks an item bought (own) or lets the next
 * buy flow complete as a user's payment would (approveNextBuy). The buy intent opens
 * StoreBuyActivity, the stand-in for the store's buy screen. Purchase data is signed with a key
 * pair made in this process.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StoreBillingService extends Service {
    /** Owned items: product id -> {purchase JSON, purchase token}. */
    static final Map<String, String[]> owned = new LinkedHashMap<>();
    static boolean approveNext, dead;
    static int orders;
    static KeyPair key;

    public static synchronized void reset() {
        owned.clear();
        approveNext = dead = false;
    }

    /** The user paid for sku outside this app's flow (e.g. on another device): it is owned now. */
    public static synchronized String own(String packageName, String sku) { return add(packageName, sku, ""); }

    /** The user pays in the next buy flow. */
    public static synchronized void approveNextBuy() { approveNext = true; }

    /** The store's process died: every later call fails as a dead binder does. */
    public static synchronized void die() { dead = true; }

    static synchronized String add(String packageName, String sku, String payload) {
        String token = UUID.randomUUID().toString();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("orderId", "GPA.0000-" + (++orders));
        p.put("packageName", packageName);
        p.put("productId", sku);
        p.put("purchaseTime", System.currentTimeMillis());
        p.put("purchaseState", 0);
        p.put("developerPayload", payload);
        p.put("purchaseToken", token);
        String json = new JSONObject(p).toString();
        owned.put(sku, new String[] {json, token});
        return json;
    }

    public static synchronized String sign(String data) {
        try {
            if (key == null) key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key.getPrivate());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void check() throws RemoteException {
        if (dead) throw new DeadObjectException();
    }

    final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            check();
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            check();
            Intent buy = new Intent(StoreBillingService.this, StoreBuyActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("payload", developerPayload);
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            check();
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), sigs = new ArrayList<>();
            synchronized (StoreBillingService.class) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    data.add(e.getValue()[0]);
                    sigs.add(sign(e.getValue()[0]));
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
            return b;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
            check();
            synchronized (StoreBillingService.class) {
                for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
                    if (it.next()[1].equals(purchaseToken)) {
                        it.remove();
                        return 0;
                    }
                }
            }
            return 8;
        }
    };

    @Override
    public IBinder onBind(Intent intent) { return binder; }
}
