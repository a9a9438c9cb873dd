/*
 * Receives WeChat payment callbacks. onCreate creates an IWXAPI with the app id held by WechatSdk
 * and passes it the launching intent, which makes the API call onReq or onResp here. onResp hands
 * each response to WechatSdk.onPayResp, then closes the activity.
 */
package com.lanvara.cookingadventure.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WechatLog.showLog("微信返回内容，cconCreate");

		api = WXAPIFactory.createWXAPI(this, WechatSdk.getInstance().getWTAppID());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WechatLog.showLog("微信支付返回内容，onNewIntent");
		// Stores the new intent so getIntent() stays current, then reuses the api built in
		// onCreate to dispatch it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WechatLog.showLog("微信支付返回内容，content is " + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		WechatLog.showLog("微信支付返回内容Close-WXPayEntryActivity-onPayFinish, errCode = " + resp.errCode
					 + " errStr = " + resp.errStr);
		WechatSdk.getInstance().onPayResp(resp);
		// Closes the activity only after the response has been forwarded, so each payment result
		// is delivered before it goes away.
		finish();
	}
}
