package com.ixvotec.sdk.wechat;

/**
 * Results of WechatSdk for an Android caller (initAndroidSdk): status is one of WechatSdk's codes.
 */
public interface IPayWechatBack {
	void onPurchaseCallBack(int status, String msg);

	void onQueryCallBack(int status, String msg);

	void onVerifyCallBack(int status, String msg);

	void onConsumeCallBack(int status, String msg);

	void onQueryPaylistCallBack(int status, String msg);
}
