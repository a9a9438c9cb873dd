/*
 * Writes debug-level log lines under one tag, but only while the static isLog flag is true.
 */
package com.ixvotec.sdk.wechat;

import android.util.Log;

public class WechatLog {
	private static final String TAG = "WechatLog";
	public static boolean isLog = true;
	public static void showLog(String log){
		if(isLog){
			Log.d(TAG, log);	
		}
	}
}
