/*
 * Receives WeChat payment callbacks: each incoming intent goes to an IWXAPI built with the app ID
 * from the WechatSdk singleton, which dispatches it to onReq or onResp; onResp forwards the result
 * to that singleton and closes the activity.
 */
package com.drarerix.rollingsky.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.sdk.wechat.WechatLog;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WechatLog.showLog("微信返回内容，conCreate");
        // Created once here and reused by onNewIntent, so onCreate must run before any later
        // intent is handled.
        api = WXAPIFactory.createWXAPI(this, WechatSdk.getInstance().getWTAppID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WechatLog.showLog("微信支付返回内容，onNewIntent");
        // Replaces the stored intent so later getIntent calls see this one instead of the
        // launching intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        WechatLog.showLog("微信支付返回内容，content is " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLog.showLog("微信支付返回内容Close-WXPayEntryActivity-onPayFinish, errCode = " + resp.errCode + " errStr = " + resp.errStr);
        WechatSdk.getInstance().onPayResp(resp);
        this.finish();
    }
}
