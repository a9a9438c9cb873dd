/*
 * Base class for share targets: each subclass implements shareContent and reports the outcome
 * through shareResultNotifyJNI, which logs it and forwards the result code to the Unity receiver.
 * After sharing, finish closes the host activity only when it is the login/share entry activity.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IActivityResult;
import com.ixvotec.share.ShareContent;
import com.unity3d.player.UnityPlayer;

/**
 * 分享基类，所有的分享平台继承自这个基类
 */
public abstract class SharePlatform implements IActivityResult {
	/**
	 * 上下文对象
	 */
	protected Context mContext;

	/**
	 * 分享平台
	 */
	protected EPlatform platform;

	public SharePlatform(Context context, EPlatform platform) {
		this.platform = platform;
		this.mContext = context;
	}

	public String getDestAppPkgName() {
		return platform.getPkgName();
	}

	/**
	 * Leaves platform null, so getDestAppPkgName may only be called on instances built with the
	 * two-argument constructor.
	 */
	public SharePlatform(Context context) {

		this.mContext = context;

	}

	/**
	 * 分享内容
	 * 
	 * @param shareContent
	 *            分享内容对象
	 */
	public abstract void shareContent(ShareContent shareContent);

	/**
	 * 分享结果回调
	 * 
	 * @param type
	 *            分享平台类型
	 * @param result
	 *            分享结果
	 */
	protected void shareResultNotifyJNI(int type, int result) {
		CMLog.d("LoginSDK", "shareResultNotifyJNI  type:" + type + "  result:" + result);

		// Only the result code reaches Unity, as a decimal string such as "1"; type is only
		// logged.
		UnityPlayer
				.UnitySendMessage(LoginSDK.getUnityReceiver(), "shareCallBack", "" + result);
	}

	/**
	 * 分享完成后finish掉分享Activity
	 */
	protected void finish() {
		// mContext must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) mContext;
		if (activity instanceof LoginShareEntryActivity) {
			activity.finish();
		}
	}

	/**
	 * logEvent 上传日志
	 */
	protected void logEvent(String reportStr) {

	}


}
