package com.lanvara.cookingadventure.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase as the store reported it: its JSON data and the store's signature of it. */
public class Purchase {
    final String mOriginalJson, mSignature, mSku, mToken;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mOriginalJson = json;
        mSignature = signature;
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getOriginalJson() { return mOriginalJson; }

    public String getSignature() { return mSignature; }

    public String getSku() { return mSku; }

    public String getToken() { return mToken; }
}
