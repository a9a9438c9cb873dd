/*
 * Binds to the store app's billing service and runs inventory queries, purchases and consumption
 * through its AIDL interface. startSetup must report success before the other calls, because each
 * uses mService, which stays null until onServiceConnected sets it. Query and consume make the
 * blocking remote call on a new thread. launchPurchaseFlow opens the store's buy screen, and its
 * outcome arrives only when the activity passes its result to handleActivityResult. dispose
 * unbinds and drops the service and any pending purchase listener.
 */
package com.lanvara.cookingadventure.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing (API version 3, in-app items) through the store app's billing service. Inventory
 * queries and consumption run on a background thread; every listener is called on the main thread.
 * No signature check is made: the signature goes on to the game with the purchase data.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    static final String TAG = "IabHelper", INAPP = "inapp", RESPONSE_CODE = "RESPONSE_CODE";

    final Context mContext;
    final Handler mMain = new Handler(Looper.getMainLooper());
    boolean mDebug;
    ServiceConnection mConnection;
    /**
     * Volatile because the connection callbacks write it while the worker threads of
     * queryInventoryAsync and consumeAsync read it.
     */
    volatile IInAppBillingService mService;
    /**
     * Hold the request code and listener of the single pending purchase; a new successful launch
     * overwrites them.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The public key argument is not stored. Only the application context is kept, so the helper
     * holds no reference to an activity.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) { mDebug = enable; }

    IabResult result(int response, String message) {
        if (mDebug) Log.d(TAG, message + " (response " + response + ")");
        return new IabResult(response, message);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                int r;
                try {
                    r = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
                } catch (RemoteException e) {
                    r = -1001;
                }
                listener.onIabSetupFinished(result(r, r == 0 ? "Setup successful" : "Billing v3 not supported"));
            }

            // Clears the service reference; if the system reconnects, onServiceConnected runs
            // again and calls the setup listener a second time.
            public void onServiceDisconnected(ComponentName name) { mService = null; }
        };
        // Binds only when some service answers the intent. When none does, or bindService returns
        // false, the connection is dropped and response 3 is posted, so the listener still runs
        // later on the main thread, like on the connected path.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mConnection = null;
            final IabResult res = result(3, "Billing service unavailable on device");
            mMain.post(() -> listener.onIabSetupFinished(res));
        }
    }

    public void dispose() {
        if (mConnection != null) mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult res;
            try {
                Bundle b = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
                int r = b.getInt(RESPONSE_CODE);
                if (r == 0) {
                    ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // Purchase data and signatures are paired by index. addPurchase keys by
                    // product id, so a later entry with the same id replaces an earlier one.
                    for (int i = 0; i < data.size(); i++) inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
                }
                res = result(r, "Inventory refresh");
            } catch (RemoteException e) {
                res = result(-1001, "Remote exception while refreshing inventory");
            } catch (JSONException e) {
                // One unparsable entry fails the whole query, but the entries added before it stay
                // in the inventory that is still passed on.
                res = result(-1002, "Bad purchase data in inventory");
            }
            final IabResult done = res;
            mMain.post(() -> listener.onQueryInventoryFinished(done, inv));
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        IabResult res;
        try {
            Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, payload);
            int r = b.getInt(RESPONSE_CODE);
            if (r == 0) {
                PendingIntent buy = b.getParcelable("BUY_INTENT");
                // The store's answer comes back to this activity's onActivityResult under
                // requestCode.
                act.startIntentSenderForResult(buy.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // These are set only after the buy intent was sent, so a failed launch leaves any
                // earlier pending purchase untouched.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            }
            res = result(r, "Unable to buy item");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            res = result(-1004, "Failed to send buy intent");
        }
        // Failures reach the listener at once, on the calling thread, with no Purchase.
        listener.onIabPurchaseFinished(res, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes or when no purchase is pending. The listener is
        // cleared before it is called, so a repeated result is ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase p = null;
        IabResult res;
        // Success needs RESULT_OK, purchase data and a response code of 0, and a missing
        // RESPONSE_CODE extra counts as 0. For example, RESULT_OK without data gives -1006, and
        // RESULT_CANCELED gives -1005.
        if (resultCode == Activity.RESULT_OK && json != null && data.getIntExtra(RESPONSE_CODE, 0) == 0) {
            try {
                p = new Purchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                res = result(0, "Purchase successful");
            } catch (JSONException e) {
                res = result(-1002, "Bad purchase data");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            res = result(-1005, "User canceled");
        } else {
            res = result(-1006, "Purchase failed");
        }
        listener.onIabPurchaseFinished(res, p);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final String token = purchase.getToken();
        new Thread(() -> {
            IabResult res;
            try {
                int r = mService.consumePurchase(3, mContext.getPackageName(), token);
                res = result(r, r == 0 ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
            } catch (RemoteException e) {
                res = result(-1001, "Remote exception while consuming");
            }
            final IabResult done = res;
            mMain.post(() -> listener.onConsumeFinished(purchase, done));
        }).start();
    }
}
