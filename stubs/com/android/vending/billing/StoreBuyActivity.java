/*
 * Stand-in for the store app's buy screen, opened through the billing service's buy intent. It
 * plays the user: unless a test approved this buy (StoreBillingService.approveNextBuy) the user
 * backs out and it finishes RESULT_CANCELED. On approval the item becomes owned and it finishes
 * RESULT_OK with response 0, the purchase data and its signature. An item already owned is
 * refused with response 7 (item already owned).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreBuyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent(), out = new Intent().putExtra("RESPONSE_CODE", 1);
        String sku = in.getStringExtra("sku");
        int result = RESULT_CANCELED;
        synchronized (StoreBillingService.class) {
            if (StoreBillingService.owned.containsKey(sku)) {
                result = RESULT_OK;
                out.putExtra("RESPONSE_CODE", 7);
            } else if (StoreBillingService.approveNext) {
                StoreBillingService.approveNext = false;
                String json = StoreBillingService.add(in.getStringExtra("packageName"), sku, in.getStringExtra("payload"));
                result = RESULT_OK;
                out.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                        .putExtra("INAPP_DATA_SIGNATURE", StoreBillingService.sign(json));
            }
        }
        setResult(result, out);
        finish();
    }
}
