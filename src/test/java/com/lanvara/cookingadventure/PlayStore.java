package com.lanvara.cookingadventure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.android.vending.billing.StoreBuyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the device's part for the store app's billing stand-in under Robolectric. */
public class PlayStore {
    /** Installs a fresh store: its billing service resolves and binds. */
    public static void install() {
        StoreBillingService.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName cn = new ComponentName("com.android.vending", StoreBillingService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(cn);
        pm.addIntentFilterForService(cn, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn,
                Robolectric.setupService(StoreBillingService.class).onBind(bind));
    }

    /** Waits (up to 10 s) for the buy screen the game started; returns its intent. */
    public static Intent started() throws InterruptedException {
        Intent i = null;
        for (int n = 0; n < 500 && i == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) Thread.sleep(20);
        }
        return i;
    }

    /** Runs the buy screen and hands its result back to the game activity. */
    public static void pay(Activity game, Intent buy) {
        ShadowActivity s = shadowOf(Robolectric.buildActivity(StoreBuyActivity.class, buy).setup().get());
        shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
                s.getResultCode(), s.getResultIntent());
    }

    public static void buy(Activity game) throws InterruptedException { pay(game, started()); }
}
