/*
 * Connects a game to WeChat Pay for either a native Android caller or a Unity player, through one
 * eagerly created instance. initAndroidSdk or initUnitySdk must run first. It reads the app id,
 * secret, game code and pay server from manifest meta-data, creates the WeChat API object and a
 * background HandlerThread, and builds a ResponseHandler on the calling thread. Each public
 * request posts a task that calls HttpGetUtil with that ResponseHandler, which routes the returned
 * Message codes to the matching send*CallBack. A purchase first requests an order through
 * HttpGetUtil, then turns the returned JSON into a PayReq sent to WeChat, and onPayResp later
 * reports the outcome.
 */
package com.ixvotec.sdk.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付 接口
 *
 */
public class WechatSdk {
	/**
	 * These codes serve both as the Message.what values that ResponseHandler dispatches on and as
	 * the status passed to callbacks.
	 */
	public static final int QUERY_SUCESS = 110; // 查询成功
	public static final int QUERY_FAIL = 111; // 查询失败
	
	public static final int LOGIN_SUCESSED = 120; // 登录成功
	public static final int LOGIN_FAILE = 121; // 登录失败
	
	public static final int CONSUME_SUCESSED = 140; // 消耗成功
	public static final int CONSUME_FAILE = 141; // 消耗失败
	
	public static final int VALID_SUCESSED = 130; // 验证成功
	public static final int VALID_FAILE = 131; // 验证失败
	
	public static final int QUERYPAYLIST_SUCESSED = 150; // 补充订单成功
	public static final int QUERYPAYLIST_FAILE = 151; // 补充订单失败
	
	public static final int PAY_SUCESSED = 100; // 支付成功
	public static final int PAY_FAILED = 101; // 支付失败
	public static final int PAY_ORDERID_SUCESSED  = 102; // 支付----获取订单号成功 
	
	/**
	 * TYPE picks the delivery path in every send*CallBack; while it is 0, results are dropped.
	 */
	private int TYPE = 0; //0表示没有启动成功;
	private int TYPE_UNITY = 1;
	private int TYPE_ANDROID = 2;
	
	private Context mContext;
	private IWXAPI mWxApi;
	
	private String currentpNmae = "";// 用来记录上次支付时所请求的相关数据
	private String currentpPrice = "";// 用来记录上次支付时所请求的价格
	private String currentpId = ""; // 用来记录上次支付时所请求的ProductID
	
	// for android call.
	private IPayWechatBack mPayCallBack;
	private Handler mResponseHandler;
	// background thread for http requests
	private Handler mBackgroundHandler;
	private HandlerThread mThread;	
	
	//read from config.
	private static String mGameCode = "";
	/**
	 * The static config below is filled by initAndroidSdk and read back through the getters and
	 * isInit.
	 */
	private static String mWTAppID = "";
	private static String mWTSECRET = "";
	private static WechatSdk mInstance = null;
	/**
	 * The constructor is private, so getInstance always returns this one object.
	 */
	private static final WechatSdk instance = new WechatSdk();
	
	/**
	 * Set by requestWeixinPay from the server's JSON and reported by onPayResp on a successful
	 * payment.
	 */
	private String oid = ""; //订单号
	private WechatSdk() {
		
	}
	public static WechatSdk getInstance(){
		WechatLog.showLog("getInstance");
		return instance;
	}
	// ini config from Manifest.xml
	public String getWTAppID(){
		return mWTAppID;
	}
	public String getWTSECRET(){
		return mWTSECRET;
	}
	public String getGameCode(){
		return mGameCode;
	}
	
	// initSdk for Android
	// context: reads the meta-data config ; callback: receives purchase, query, verify and consume results ;
	public void initAndroidSdk(Context context,IPayWechatBack callback){
		mPayCallBack = callback;
		TYPE = TYPE_ANDROID;
		try{
			// Bundle.getInt returns 0 for a missing key, so a missing wx_gamecode becomes "0"
			// rather than an empty string.
			ApplicationInfo info =context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// With no meta-data at all, the config fields stay empty and the emptiness check below
			// throws.
			if(info.metaData == null){
				WechatLog.isLog = false;
			}else{
				WechatLog.isLog = info.metaData.getBoolean("wt_purchase_debug");
				mGameCode = String.valueOf(info.metaData.getInt("wx_gamecode"));
				mWTAppID = info.metaData.getString("wx_appid");
				mWTSECRET = info.metaData.getString("wx_appsecret");
				HttpGetUtil.mServer = info.metaData.getString("wx_pay_server");
			}
		}catch(PackageManager.NameNotFoundException e){
			WechatLog.isLog = false;
			throw new RuntimeException("</meta-data> "+e.getMessage());
		}
		mContext = context;	
		WechatLog.showLog("mGameCode = " + mGameCode + "  mWTAppID = " + mWTAppID + "   mWTSECRET set=" + !TextUtils.isEmpty(mWTSECRET) + " WechatLog.isLog " + WechatLog.isLog);
		
		// Example: a manifest without wx_appid leaves mWTAppID null, TextUtils.isEmpty is true,
		// and init fails here before any thread is started.
		if(TextUtils.isEmpty(mGameCode) || TextUtils.isEmpty(mWTAppID) || TextUtils.isEmpty(mWTSECRET)){
			throw new RuntimeException("wechatpay meta-data 未配置正确");
		}
		mWxApi = WXAPIFactory.createWXAPI(mContext, mWTAppID);
		
		//thread
		mThread = new HandlerThread("midas_thread");
		mThread.start();
		mBackgroundHandler = new Handler(mThread.getLooper());
		
		// A no-argument Handler binds to the looper of the thread calling init, so callbacks are
		// delivered on that thread, and that thread must have a Looper.
		mResponseHandler = new ResponseHandler();
		WechatLog.showLog("init  " + (mPayCallBack == null) + (mBackgroundHandler == null));
	}
	
	// initSdk for Unity
	public void initUnitySdk(Context context){	
		//all operation is same;
		initAndroidSdk(context, null);
		//set type;
		TYPE = TYPE_UNITY;
	}
	
	private Handler getBackgroundHandler() {
		WechatLog.showLog((mBackgroundHandler == null) + "");
    return mBackgroundHandler;
}
	
	/**
     * 补单
     * 
     * @param userid
     */
    public void queryPayListAsync(final String userid){
			// mBackgroundHandler only exists after init, so every posting method here requires
			// initAndroidSdk or initUnitySdk to have run.
			mBackgroundHandler.post(new Runnable() {
				@Override
				public void run() {
					HttpGetUtil.httpQueryPaylist(userid, mResponseHandler);
				}
			});
    }
	
	// consume 
	public void consumeAsync(final String userId,final String orderid) {
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpGetUtil.httpconsumeOrder(userId, orderid, mResponseHandler);
			}
		});
	}
	
	// verify
	public void verifyOrderId(final String userid,final String oid) {
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpGetUtil.httpvalidateOrdid(userid, oid, mResponseHandler);
			}
		});
	}
	
	// purchase
	public void launchPurchaseFlow(String userId,String itemId, String productName, int price) {
		// 记录 上次支付时 所需要的数据
		currentpId = itemId;
		currentpNmae = productName;
		currentpPrice = String.valueOf(price);
		
		// Each failure below is reported through the purchase callback instead of being thrown,
		// and stops before any network request.
		if(!isInit()){
			sendPayCallBack(PAY_FAILED, "init failed");
			return ;
		}
		if(!isSupportWechatPay()){
			sendPayCallBack(PAY_FAILED,"wechat_notsupport");
			return ;
		}
		if(TextUtils.isEmpty(userId)){
			sendPayCallBack(PAY_FAILED,"userId is null");
			return ;
		}
		// request weixin pay 
		requestLocalOrder(userId);
	}
	
	// queryInventoryAsync
	public void queryInventoryAsync(String userid) {
		final String muserid = userid;
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				
				String content = "";
				JSONObject json = new JSONObject();
				try {
					json.put("userId", muserid);
					json.put("channelId", 2);
					json.put("gameCode", getGameCode());
					// If building or encoding the JSON fails, content stays empty and the request
					// is still sent with an empty content value.
					content = URLEncoder.encode(json.toString(), "UTF-8");
				}catch (Exception e) {
					WechatLog.showLog(e.getMessage());
				}
				String params = "key=11&content="+content;
				HttpGetUtil.httpGetRequestRepairOrdid(params,mResponseHandler);
			}
		});
	}
	
	// for android or unity
	private void queryInventoryAsyncCallBack(int status,String msg) {
		sendQueryCallBack(status, msg);
	}
	
	private void sendPayCallBack(int status,String msg){
		if (mPayCallBack != null && TYPE == TYPE_ANDROID) {
			WechatLog.showLog("status = " + status + ", msg=" + msg);
			mPayCallBack.onPurchaseCallBack(status, msg);
		} else if(TYPE == TYPE_UNITY){
			//unity
			try {
				// An empty msg is sent to Unity with status 0. For example, PAY_FAILED with ""
				// becomes {"status":0,"msg":""}.
				if(TextUtils.isEmpty(msg)){
					msg="";
					status = 0;
				}
				JSONObject mOjb = new org.json.JSONObject();
				mOjb.put("status", status);
				mOjb.put("msg", msg);
				WechatLog.showLog(mOjb.toString());
				// Unity receives a JSON string such as {"status":100,"msg":"order"} on method
				// onPurchaseCallBack of the GameObject WTPurchaseGObj.
				UnityPlayer.UnitySendMessage("WTPurchaseGObj", "onPurchaseCallBack", mOjb.toString());
			} catch (JSONException e) {}		
		}
	}
	
	private void sendQueryCallBack(int status,String msg){
		// In Android mode with a null callback, nothing is delivered.
		if (mPayCallBack != null && TYPE == TYPE_ANDROID) {
			WechatLog.showLog("status = " + status + ", msg=" + msg);			
			mPayCallBack.onQueryCallBack(status, msg);
		} else if(TYPE == TYPE_UNITY){
			//unity
			try {
				if(TextUtils.isEmpty(msg)){
					msg="";
					status = 0;
				}
				JSONObject mOjb = new org.json.JSONObject();
				mOjb.put("status", status);
				// msg must parse as a JSON array. An empty or non-array msg makes JSONArray throw,
				// the exception is swallowed, and Unity receives nothing.
				JSONArray mArray = new JSONArray(msg);
				mOjb.put("msg", mArray);
				WechatLog.showLog(mOjb.toString());
				UnityPlayer.UnitySendMessage("WTPurchaseGObj", "onQueryCallBack", mOjb.toString());
			} catch (JSONException e) {}		
		}
	}
	
	private void sendVerifyCallBack(int status,String msg) {
		if (mPayCallBack != null && TYPE == TYPE_ANDROID) {
			WechatLog.showLog("status = " + status + ", msg=" + msg);
			mPayCallBack.onVerifyCallBack(status, msg);
		} else if(TYPE == TYPE_UNITY){
			//unity
			try {
				if(TextUtils.isEmpty(msg)){
					msg="";
					status = 0;
				}
				JSONObject mOjb = new org.json.JSONObject();
				mOjb.put("status", status);
				mOjb.put("msg", msg);
				WechatLog.showLog(mOjb.toString());
				UnityPlayer.UnitySendMessage("WTPurchaseGObj", "onVerifyCallBack", mOjb.toString());
			} catch (JSONException e) {}	
		}
	}
	private void sendConsumeCallBack(int status, String msg) {
		if (mPayCallBack != null && TYPE == TYPE_ANDROID) {
			WechatLog.showLog("status = " + status + ", msg=" + msg);
			mPayCallBack.onConsumeCallBack(status, msg);
		} else if(TYPE == TYPE_UNITY){
			//unity
			try {
				if(TextUtils.isEmpty(msg)){
					msg="";
					status = 0;
				}
				JSONObject mOjb = new org.json.JSONObject();
				mOjb.put("status", status);
				mOjb.put("msg", msg);
				WechatLog.showLog(mOjb.toString());
				UnityPlayer.UnitySendMessage("WTPurchaseGObj", "onConsumeCallBack", mOjb.toString());
			} catch (JSONException e) {}		
		}
	}
	private void sendQueryPaylistBack(int status, String msg) {
		if (mPayCallBack != null && TYPE == TYPE_ANDROID) {
			WechatLog.showLog("status = " + status + ", msg=" + msg);
			mPayCallBack.onQueryPaylistCallBack(status, msg);
		} else if(TYPE == TYPE_UNITY){
			//unity
			try {
				if(TextUtils.isEmpty(msg)){
					msg="";
					status = 0;
				}
				JSONObject mOjb = new org.json.JSONObject();
				mOjb.put("status", status);
				// As in sendQueryCallBack, a msg that is not a JSON array is swallowed and sends
				// nothing to Unity.
				JSONArray mArray = new JSONArray(msg);
				mOjb.put("msg", mArray);
				WechatLog.showLog(mOjb.toString());
				UnityPlayer.UnitySendMessage("WTPurchaseGObj", "onQueryPaylistBack", mOjb.toString());
			} catch (JSONException e) {}	
		}
	}
	
	/**
	 * purchase callback;
	 * @param resp
	 */
	public void onPayResp(BaseResp resp) {
		WechatLog.showLog("onPayResp----"+resp.getType());
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			switch(resp.errCode){
			case BaseResp.ErrCode.ERR_OK://支付成功
				sendPayCallBack(PAY_SUCESSED,oid);
				break;
			default://支付失败
				sendPayCallBack(PAY_FAILED,"onPayResp "+resp.errCode);
				break;
			}
		}
		return ;
	}
	
	private boolean isPaySupported() {
        // This compares the API level supported by the installed WeChat app with the minimum level
        // the SDK needs for payment.
        return mWxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
	
	private boolean isWXAppInstalled() {
		return mWxApi.isWXAppInstalled() ? true : false;
	}
	
	/**
	 * Any Message.what not listed below is ignored. msg.obj is expected to be a String, which for
	 * PAY_ORDERID_SUCESSED holds the order JSON.
	 */
	private class ResponseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			System.out.println("ResponseHandler----"+msg.what);
			if(msg.what == PAY_ORDERID_SUCESSED){
				// This continues a purchase: the order response from HttpGetUtil becomes the
				// WeChat PayReq.
				requestWeixinPay((String) msg.obj);
			}else if(msg.what == PAY_FAILED){
				sendPayCallBack(PAY_FAILED,(String) msg.obj);
			}else if(msg.what == QUERY_SUCESS){
				queryInventoryAsyncCallBack(QUERY_SUCESS,(String) msg.obj);
			}else if(msg.what == QUERY_FAIL){
				queryInventoryAsyncCallBack(QUERY_FAIL,(String) msg.obj);
			}else if(msg.what == VALID_FAILE){
				sendVerifyCallBack(VALID_FAILE,(String) msg.obj);
			}else if(msg.what == VALID_SUCESSED){
				sendVerifyCallBack(VALID_SUCESSED,(String) msg.obj);
			}else if(msg.what == CONSUME_FAILE){
				sendConsumeCallBack(CONSUME_FAILE,(String) msg.obj);
			}else if(msg.what == CONSUME_SUCESSED){
				sendConsumeCallBack(CONSUME_SUCESSED,(String) msg.obj);
			}else if(msg.what == QUERYPAYLIST_SUCESSED){
				sendQueryPaylistBack(QUERYPAYLIST_SUCESSED,(String) msg.obj);
			}else if(msg.what == QUERYPAYLIST_FAILE){
				sendQueryPaylistBack(QUERYPAYLIST_FAILE,(String) msg.obj);
			}
		}
	}
	
	// request order id from the server
	private void requestLocalOrder(final String userId) {
		WechatLog.showLog("checkLocalOrder");
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only productName is URL-encoded, with the platform default charset. The other
				// values are inserted into the query string as given.
				String params = "socialId="+userId+"&productId="+currentpId+"&gameCode="+getGameCode()+"&productName="+URLEncoder.encode(currentpNmae)
						+"&price="+currentpPrice;
				System.out.println("params" + params);
				HttpGetUtil.httpGetRequestGetOrdid(params,mResponseHandler);
			}
		});

	}
    
    // request Weixin Server;
	private void requestWeixinPay(String json) {
		WechatLog.showLog("requestWeixinPay json = " + json);
		try {
			// An empty body or a missing oid both report "-01", and unparsable JSON reports "-03".
			if(TextUtils.isEmpty(json)){
				sendPayCallBack(PAY_FAILED,"server is failed -01");
			}else{
				JSONObject jsonObj = new JSONObject(json);
				// optString returns "" for missing keys, so a JSON object without oid takes the
				// "-01" branch.
				oid = jsonObj.optString("oid");
				if(TextUtils.isEmpty(oid)){
					sendPayCallBack(PAY_FAILED,"server is failed -01");
				}else{
					PayReq req = new PayReq();
					req.appId = jsonObj.optString("appid");
					req.partnerId = jsonObj.optString("partnerid");
					req.prepayId = jsonObj.optString("prepayid");
					req.nonceStr = jsonObj.optString("noncestr");
					req.timeStamp = jsonObj.optString("timestamp");
					req.packageValue = jsonObj.optString("package");
					req.sign = jsonObj.optString("sign");
					req.extData = "app data"; // optional
					WechatLog.showLog(req.appId+"----"+req.partnerId+"----"+req.prepayId+"----"+req.nonceStr+"----"+req.timeStamp+"----"+req.packageValue+"----"+req.sign);
					// The result arrives asynchronously through onPayResp, not as a return value
					// here.
					mWxApi.sendReq(req);
				}
			}
		} catch (JSONException e) {
			sendPayCallBack(PAY_FAILED,"server is failed -03");
			e.printStackTrace();
		}
		return ;
	}

	private boolean isInit(){
		// Each requirement below is ANDed in, so one empty config value or one missing object
		// makes the result false.
		boolean isInit = !TextUtils.isEmpty(getWTAppID());
		isInit &= !TextUtils.isEmpty(getWTSECRET());
		isInit &= !TextUtils.isEmpty(getGameCode());
		isInit &= (mContext != null);
		isInit &= (mWxApi != null);
		isInit &= (mBackgroundHandler != null);

		return isInit;
	}
	
	public boolean isSupportWechatPay() {
		// The install check runs first, so the API level is only queried when WeChat is installed.
		return isWXAppInstalled() && isPaySupported();
	}
	
}
