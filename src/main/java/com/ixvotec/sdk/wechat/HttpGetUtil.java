package com.ixvotec.sdk.wechat;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP GET calls to the game's pay server, made on WechatSdk's background thread. Each answers the
 * response handler with WechatSdk's success code when the server answers 200, else its failure code;
 * obj is the server's body (or the error).
 */
public class HttpGetUtil {
	// the pay server's address (meta-data wx_pay_server), set by WechatSdk.initAndroidSdk
	static String mServer = "";

	public static void httpGetRequestGetOrdid(String params, Handler handler) {
		get("order?" + params, WechatSdk.PAY_ORDERID_SUCESSED, WechatSdk.PAY_FAILED, handler);
	}

	public static void httpGetRequestRepairOrdid(String params, Handler handler) {
		get("query?" + params, WechatSdk.QUERY_SUCESS, WechatSdk.QUERY_FAIL, handler);
	}

	public static void httpvalidateOrdid(String userId, String oid, Handler handler) {
		get("verify?userId=" + enc(userId) + "&oid=" + enc(oid), WechatSdk.VALID_SUCESSED, WechatSdk.VALID_FAILE, handler);
	}

	public static void httpconsumeOrder(String userId, String orderId, Handler handler) {
		get("consume?userId=" + enc(userId) + "&oid=" + enc(orderId), WechatSdk.CONSUME_SUCESSED, WechatSdk.CONSUME_FAILE, handler);
	}

	public static void httpQueryPaylist(String userId, Handler handler) {
		get("paylist?userId=" + enc(userId), WechatSdk.QUERYPAYLIST_SUCESSED, WechatSdk.QUERYPAYLIST_FAILE, handler);
	}

	private static String enc(String s) {
		return URLEncoder.encode(String.valueOf(s));
	}

	private static void get(String path, int ok, int fail, Handler handler) {
		int what = fail;
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mServer + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			body = out.toString("UTF-8");
			if (code == 200) {
				what = ok;
			}
		} catch (Exception e) {
			body = String.valueOf(e);
		}
		handler.obtainMessage(what, body).sendToTarget();
	}
}
