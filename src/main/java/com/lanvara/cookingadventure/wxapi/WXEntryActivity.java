/*
 * Receives callbacks from the WeChat SDK for login and share. onCreate builds an IWXAPI for the
 * configured app id, registers it, and hands the launching intent to it; the API then calls back
 * onReq or onResp on this activity. onNewIntent reuses that same api object, so it depends on
 * onCreate having run first. onResp passes each response to WechatHelper and maps its error code
 * to a result. It reports that result to the share listener only for non-auth responses, then
 * closes the activity.
 */
package com.lanvara.cookingadventure.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.AppKeys;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.libwechat.WechatHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IShareWechat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = AppKeys.WX_APP_ID;
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent() calls pointing at the newest
        // callback instead of the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        CMLog.d("LoginSDK", "WXEntryActivity.onReq   content is " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        CMLog.d("LoginSDK", "WXEntryActivity.onResp  result code is " + baseResp.errCode + ", err string is " + baseResp.errStr);
        WechatHelper.getInstance().onResp(baseResp);
        // 1 = success, 2 = cancelled, 3 = any other failure
        int result = 3;
        // For example, ERR_USER_CANCEL gives 2, while a code not listed here, such as
        // ERR_AUTH_DENIED, falls through and keeps 3.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2;
                break;
        }

        // Auth responses are not forwarded to the share listener
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            IShareWechat iShareWechat = LoginShareHelper.getInstance().getShareWechatListener();
            if (null != iShareWechat) {
                // The listener gets the result in an onActivityResult-style call with no Intent
                // data attached.
                iShareWechat.onActivityResult(1002, result, null);
            }
        }
        // Runs for every response, so the activity closes after handling a single callback.
        finish();
    }
}
