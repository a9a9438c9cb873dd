/*
 * Runs the WeChat OAuth login for one app key. authLogin checks the token stored by TokenKeeper
 * and then either reports success, refreshes the token, or launches the SDK authorization request.
 * The SDK's SendAuth reply goes to responseCode, which passes the returned code to requestToken to
 * exchange it for a token and store it. Every HTTP call made here goes through the blocking
 * httpGet on a new background thread, so results reach IAuthCallback or IUserInfoResp from those
 * threads. Login results use 0 for success, 1 for cancel and 2 for failure.
 */
package com.ixvotec.libwechat.auth;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.loginUtil.CMLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录验证类
 * 
 */
public class WechatAuth {
	
	/**
	 * Templates filled with String.format, with placeholders taken in order; for example, the
	 * token request takes the app key, then the secret, then the code.
	 */
	private static final String URL_ACCESS_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
	private static final String URL_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s";
	private static final String URL_REQUEST_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
	
	/**
	 * Messages passed to IUserInfoResp.onResp with false when accessUserInfo fails before or while
	 * parsing; a server error body is passed on unchanged instead.
	 */
	public static final String NETWORK_ERROR = "CMP HTTP RESPOND DATA NULL";
	public static final String CHECKED_NOT_LOGIN = "CMP CHECKED NOT LOGIN";
    public static final String NICKNAME_NULL = "CMP NICKNAME IS NULL";
	public static final String PARSE_JSON_ERROR = "CMP JSON ERROR";
	
    private Context mContext;
    private IWXAPI mApi = null;
	private String mAppKey;
	private String mAppSecret;
	
	/**
	 * Holds the last authorization code sent for exchange; requestToken skips a code equal to it
	 * ignoring case, so a repeated reply triggers no second request.
	 */
	private String mLastCode = "";   //上一次登录返回的code值
	
    public WechatAuth(Context ctx, String appKey, String appSecret) {
    	CMLog.d("LoginSDK", "WechatAuth()  appkey:" + appKey);
        mContext = ctx;
        // The SDK handle is created and registered with the app key before any request is sent;
        // requestCode uses it to launch authorization.
        mApi = WXAPIFactory.createWXAPI(ctx, appKey, true);
        mApi.registerApp(appKey);
        mAppKey = appKey;
        mAppSecret = appSecret;
    }
    
    public IWXAPI getWXAPI() {
    	return mApi;
    }
    
    public void authLogin() {
    	CMLog.d("LoginSDK", "WechatAuth.authLogin");
    	
    	TokenKeeper keeper = TokenKeeper.getInstance();
    	TokenKeeper.TokenInfo tokenInfo = keeper.getTokenInfo(mContext, mAppKey);
    	// No stored token, so the full authorization flow starts.
    	if(tokenInfo == null) {
    		requestCode();
    	}
    	else {  
    		// endTime is an absolute millisecond timestamp; for example, a token whose endTime is
    		// 1000 ms before now is refreshed instead of reused.
    		if(tokenInfo.endTime < System.currentTimeMillis()) {   
    			CMLog.d("LoginSDK", "WechatAuth.authLogin refreshToken()");
        		refreshToken();
        	}
        	else {
        		IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
        		CMLog.d("LoginSDK", "WechatAuth.authLogin callback=" + callback);
        		if(callback != null) {
        			CMLog.d("LoginSDK", "WechatAuth.authLogin callback  callback.onLoginResult(IAuthCallback.ERR_OK)");
        			// The token is still valid, so success is reported at once without any network
        			// call.
        			callback.onLoginResult(0);
        		}
        	}
    		CMLog.d("LoginSDK", "WechatAuth.authLogin unionid=" + tokenInfo.unionid);
    	}
    }
    
    private void requestCode() {
    	CMLog.d("LoginSDK", "WechatAuth.requestCode");
    	
		// The app is told that authorization is starting before the request goes out, if a
		// callback is registered.
		IAuthCallback plus = LoginShareHelper.getInstance().getWechatAuthCallback();
		if(plus != null) { 
	    	plus.callAppAuth();
		}
		
		SendAuth.Req req = new SendAuth.Req();  
        // The snsapi_userinfo scope is requested so the resulting token can be used with the
        // userinfo endpoint in accessUserInfo.
        req.scope = "snsapi_userinfo";  
        req.state = "none"; 
        mApi.sendReq(req);
    }
    
    /**
     * Maps the SDK's authorization reply to a result. Only ERR_OK goes on to the token exchange,
     * which reports later from its own thread; denial and unknown errors report 2, and cancel
     * reports 1.
     */
    public void responseCode(SendAuth.Resp resp) {
    	IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
    	switch (resp.errCode) {
    	case BaseResp.ErrCode.ERR_OK:   // 用户同意
    		String info = String.format("response code result :code %s,country %s,lang %s, state %s,url %s,openId %s ",
    				resp.code, resp.country, resp.lang, resp.state,resp.url,resp.openId);
    		CMLog.d("LoginSDK", "WechatAuth.responseCode  ERR_OK 用户同意登录"
    				+ "  info:" + info);
    		
    		String code = resp.code;
    		requestToken(code);
    		break;
    	case BaseResp.ErrCode.ERR_AUTH_DENIED:    // 用户拒绝授权
    		CMLog.d("LoginSDK", "WechatAuth.responseCode  ERR_AUTH_DENIED 用户拒绝授权");
    		if(callback != null) {
    			callback.onLoginResult(2);
    		}
    		break;
    	case BaseResp.ErrCode.ERR_USER_CANCEL:    // 用户取消
    		CMLog.d("LoginSDK", "WechatAuth.responseCode  ERR_USER_CANCEL 用户取消");
    		if(callback != null) {
    			callback.onLoginResult(1);
    		}
    		break;
    	default:
    		CMLog.d("LoginSDK", "WechatAuth.responseCode  其它登录错误"
    				+ "   errCode:" + resp.errCode);
    		if(callback != null) {
    			callback.onLoginResult(2);
    		}
    	}
    }
    
    public void requestToken(String code) {
    	//第一次登录code值或者与上一次登录code值不同做请求
    	if(!TextUtils.isEmpty(code) && (TextUtils.isEmpty(code) || !code.equalsIgnoreCase(mLastCode))) {
    		CMLog.d("LoginSDK", "WechatAuth.requestToken  code:" + code);
    		mLastCode = code;
			Thread thread = new Thread() {
				public void run() {
					String urlrequestCode = String.format(URL_REQUEST_TOKEN, mAppKey, mAppSecret, code);
					String result = WechatAuth.httpGet(urlrequestCode);
					// An empty result means httpGet got no 200 or 201 reply or hit an exception,
					// so it is reported as failure.
					if(TextUtils.isEmpty(result)) {
						CMLog.d("LoginSDK", "WechatAuth.requestToken  ERR_FAILED  111"
								+ "   result:" + result);
						IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
						if(callback != null) {
							callback.onLoginResult(2);
						}
					}
					else {
						// The API reports errors inside a normal body, so any text containing
						// errcode counts as failure.
						if(result.contains("errcode")) {
							CMLog.d("LoginSDK", "WechatAuth.requestToken  ERR_FAILED  222"
									+ "   result:" + result);
							IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
							if(callback != null) {
								callback.onLoginResult(2);
							}
						}
						else {
							CMLog.d("LoginSDK", "WechatAuth.requestToken  ERR_OK");
					    	TokenKeeper keeper = TokenKeeper.getInstance();
					    	// The old token is cleared before the new response is stored, and then
					    	// the refresh end time is recorded; the returned info is used only to
					    	// log the unionid.
					    	keeper.clearToken(mContext, mAppKey);
							TokenKeeper.TokenInfo tokenInfo = keeper.saveToken(mContext,mAppKey, result);
							keeper.saveRefreshTokenEndTime(mContext,mAppKey);
							
							IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
							if(callback != null) {
								callback.onLoginResult(0);
								CMLog.d("LoginSDK", "WechatAuth.requestToken  unionid=" + tokenInfo.unionid);
							}
						}
					}
				}
	    	};
			thread.start();
    	}
    }
    
    public void refreshToken() {
    	// This refresh reports to the login callback and reopens authorization if the refresh
    	// token is rejected.
    	refreshToken(false);
    }
    
    // 获取用户信息
    public void accessUserInfo(final String accessToken, final String openId, final IUserInfoResp resp) {
    	// Fetches the profile on a new thread and reports through resp, either with the stored
    	// user JSON or with a freshly built record.
    	Thread thread = new Thread() {
			public void run() {
				super.run();
				TokenKeeper keeper = TokenKeeper.getInstance();
				long lastRequestTime = keeper.getLastRequestUserInfoTime(mContext);
				long currentTime = System.currentTimeMillis() ;
				
				String userInfoJson = keeper.getUserInfoJson(mContext);
				// The stored JSON is returned only when it exists and the current time is not
				// after the last request time; otherwise the userinfo endpoint is called.
				if (TextUtils.isEmpty(userInfoJson) || currentTime - lastRequestTime > 0) {
					String url = String.format(URL_ACCESS_USER_INFO, accessToken, openId);
					
					String result = WechatAuth.httpGet(url);
					if (TextUtils.isEmpty(result)) {
						CMLog.d("LoginSDK","WechatAuth.accessUserInfo  网络错误");
						if(resp != null) {
							resp.onResp(false, NETWORK_ERROR);
						}
						return;
					} else {
						if(result.contains("errcode")) {  //返回数据{"errcode":40003,"errmsg":"invalid openid","request_id":"39e37ba3-ce81-4c15-af15-ce6f9aeb2a25"}
							CMLog.d("LoginSDK","WechatAuth.accessUserInfo  请求返回数据错误");
							if(resp != null) {
								resp.onResp(false, result);  
							}
							return;
						}
						else {
			    			try {
			    				CMLog.d("LoginSDK","WechatAuth.accessUserInfo  result:" + result);
			    				JSONObject resultJsonObject = new JSONObject(result);
			    				
			    				// A missing or empty nickname counts as failure, and nothing is
			    				// cached.
			    				String nickName = resultJsonObject.optString("nickname", "");
			    				if (TextUtils.isEmpty(nickName)) {
									CMLog.d("LoginSDK","WechatAuth.accessUserInfo  请求用户信息昵称为空");
									if(resp != null) {
										resp.onResp(false, NICKNAME_NULL);
									}
									return;
								}
			    				String unionId = resultJsonObject.optString("unionid", "");
			    				
			    				String headimgurl = resultJsonObject.optString("headimgurl", "");
			    				int size = headimgurl.length();
			    				// A URL ending in 0 has that last character replaced with 96, so
			    				// .../abc/0 becomes .../abc/96; other URLs, including the empty
			    				// default, are kept as they are.
			    				headimgurl = headimgurl.endsWith("0") ? headimgurl.subSequence(0, size - 1) + "96": headimgurl;
			    				
			    				// Builds the record returned to the app: unionid as id, nickname
			    				// as name, the adjusted avatar, platform 1001 and the whole raw
			    				// reply under platformContent.
			    				JSONObject userInfoJObj = new JSONObject();
			    				userInfoJObj.put("id", unionId);
			    				userInfoJObj.put("name", nickName);
			    				userInfoJObj.put("AvatarImageUrl", headimgurl);
			    				userInfoJObj.put("platform", 1001);
			    				userInfoJObj.put("platformContent", resultJsonObject);
			    				
			    				final String newUserInfoJson = userInfoJObj.toString();
			    				CMLog.d("LoginSDK","WechatAuth.accessUserInfo  请求用户信息成功"
			    						+ "  userInfoJson=" + newUserInfoJson);
			    				
			                    // Stores the record and the request time, which the check above
			                    // uses on later calls.
			                    keeper.setUserInfoJson(mContext, newUserInfoJson);
			    				keeper.setLastRequestUserInfoTime(mContext, System.currentTimeMillis());
			    				if(resp != null) {
			    					resp.onResp(true, newUserInfoJson);
			    				}
			    			} catch (JSONException e) {
			    				e.printStackTrace();
			    				if(resp != null) {
									resp.onResp(false, PARSE_JSON_ERROR);
								}
			    			}
						}
					}
				} else if(resp != null) {
					// Cached path: no network call is made, and the result is reported as success.
					resp.onResp(true, userInfoJson);
				}
			}
		};
		thread.start();
    }
    
    /*
     * 发送微信HTTP请求
     */
    public static String httpGet(String httpUrl) {
    	// Stays empty unless a 200 or 201 reply is read, so callers treat an empty string as
    	// network failure; exceptions are printed and also yield an empty string.
    	String result = "";
    	HttpURLConnection conn = null;
        try {
            URL url = new URL(httpUrl);  
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);  
            conn.setDoInput(true);  
            conn.setUseCaches(false);  
            // Reads wait up to 5 seconds and connecting waits up to 10 seconds.
            conn.setReadTimeout(5*1000);  
            conn.setConnectTimeout(10*1000);  
            conn.setRequestMethod("GET");  
              
            conn.connect();
            
            int retcode = conn.getResponseCode();  
            if(retcode == 200 || retcode == 201) {  
                StringBuffer sb = new StringBuffer();  
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"),2048);  
                String line = "";  
                // Lines are joined without separators, and reading stops at end of stream or at
                // the first empty line.
                while (!TextUtils.isEmpty((line = reader.readLine()))) {  
                    sb.append(line);
                }  
                reader.close();  
                result = sb.toString();  
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            // Disconnect runs whether reading succeeded, the status was not accepted or an
            // exception was thrown.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
    
    /**
     * With justRefreshToken true, the stored token is updated silently: no callback is invoked,
     * and a rejected refresh token does not reopen authorization.
     */
    public void refreshToken(boolean justRefreshToken) {   //是否仅更新token，而不回调给应用层
    	Thread thread = new Thread() {
			public void run() {
				final TokenKeeper tokenKeeper = TokenKeeper.getInstance();
				final TokenKeeper.TokenInfo mTokenInfo = tokenKeeper.getTokenInfo(mContext, mAppKey);
            	// Without a stored token, nothing is requested or reported.
            	if(mTokenInfo != null) {
    		    	String refreshToken = mTokenInfo.refreshToken;
					String url = String.format(URL_REFRESH_TOKEN, mAppKey, refreshToken);
					String result = WechatAuth.httpGet(url);
					
					IAuthCallback callback = LoginShareHelper.getInstance().getWechatAuthCallback();
					if(TextUtils.isEmpty(result)) {
						if(callback != null && !justRefreshToken) {
							callback.onLoginResult(2);
						}
						return;
					}
					if(result.contains("errcode")) {
						//refresh token已经过期或者异常，需要进行重新登陆更新access token
						if(!justRefreshToken) {
							// requestCode runs here on the worker thread and notifies callAppAuth
							// before sending the SDK request.
							requestCode();  //重新拉起授权界面
						}
					}
					else {
			    		try {
			    			JSONObject resultJsonObject = new JSONObject(result);

			    			// Fields are updated in place on the stored info, and missing keys
			    			// become null.
			    			mTokenInfo.accessToken = resultJsonObject.optString("access_token", null);
			    			mTokenInfo.refreshToken = resultJsonObject.optString("refresh_token", null);
			    			mTokenInfo.openId = resultJsonObject.optString("openid", null);
			    			// expires_in is in seconds, so 7200 gives an endTime of now plus
			    			// 7,200,000 ms; a missing value gives an endTime of now, so the next
			    			// authLogin refreshes again.
			    			mTokenInfo.endTime = System.currentTimeMillis() + resultJsonObject.optInt("expires_in", 0) * 1000;
			                mTokenInfo.lastRequestTime = System.currentTimeMillis();
			                
				            // The whole updated info is written back with saveTokenInfo, whereas
				            // requestToken stores the raw reply through saveToken.
				            tokenKeeper.saveTokenInfo(mContext, mAppKey, mTokenInfo);
							if(callback != null && !justRefreshToken) {
								callback.onLoginResult(0);
							}
			    		} catch (JSONException e) {
			    			e.printStackTrace();
							if(callback != null && !justRefreshToken) {
								callback.onLoginResult(2);
							}
			    		}
					}
				}
			}
		};
		thread.start();
    }
    
}
