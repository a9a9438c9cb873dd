/*
 * A process-wide singleton that serves as both the WeChat share handler and the WeChat auth
 * handler. It registers itself with LoginShareHelper when it is first obtained. Two share methods
 * hand off to WeChatShareApi. The other share methods build text, image or web page requests here
 * and send them through the IWXAPI held by a WechatAuth. That WechatAuth is created lazily by
 * whichever method needs it first, then reused. onResp maps WeChat error codes to 1 (success), 2
 * (cancel) or 3 (failure). It passes auth responses to WechatAuth and all other responses to the
 * share callback.
 */
package com.ixvotec.libwechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.libwechat.auth.WechatAuth;
import com.ixvotec.loginUtil.BitmapUtil;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.IShareWechat;
import com.ixvotec.share.WXShareContent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/***微信帮助类,提供微信分享、登录相关回调接口注册
 */
public class WechatHelper implements IShareWechat, IAuthWechat {

    /**
     * Thumbnail width and height in pixels; both sides use it, so the thumbnail is always square.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Scene codes that callers pass as targetScene; getTargetScene turns them into the SDK's
     * SendMessageToWX.Req values.
     */
    public static final int WXSceneSession = 0; //微信好友
    public static final int WXSceneTimeline = 1; //朋友圈
    public static final int WXSceneFavorite = 2; //收藏

    /**
     * Shared by every auth and share method; once created, later calls reuse it along with the
     * context and keys it was created with.
     */
    private WechatAuth mWechatAuth = null;
    private IShareRespCallback mCallback = null;

    /**单例类,构造时将自身注册为IShareWechat、IAuthWechat的实现*/
    private WechatHelper() {
        // Registration happens when the holder class is initialised, which is the first
        // getInstance call.
        LoginShareHelper.getInstance().setOnShareWechat(this);
        LoginShareHelper.getInstance().setOnAuthWechat(this);
    }

    public static WechatHelper getInstance() {
        // The holder class is initialised on first access, and the JVM runs that initialisation
        // once, so one instance is built lazily.
        return WechatHelperHolder.INSTANCE;
    }

    @Override
    public void onShareWechat(Context context, WXShareContent wxShareContent) {
        // A new WeChatShareApi is built per call; it always shares to a WeChat friend chat.
        WeChatShareApi weChatShareApi = new WeChatShareApi(context);
        weChatShareApi.shareContent(wxShareContent, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void onShareWechatTimeline(Context context, WXShareContent wxShareContent) {
        WeChatShareApi weChatShareApi = new WeChatShareApi(context);
        weChatShareApi.shareContent(wxShareContent, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void auth(Context context, String appId, String appSecret) {
        // appId and appSecret are used only if no WechatAuth exists yet; otherwise the existing
        // one keeps its original keys.
        if (mWechatAuth == null) {
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }
        mWechatAuth.authLogin();
    }

    @Override
    public void refreshToken(Context context, String appId, String appSecret) {
        if (mWechatAuth == null) {
            mWechatAuth = new WechatAuth(context, appId, appSecret);
        }
        // Same lazy creation as auth, so the keys passed here are ignored after the first
        // creation.
        mWechatAuth.refreshToken(true);
    }

    // 微信回调的响应: 授权登录交给WechatAuth处理, 其它结果回传给分享回调
    public void onResp(BaseResp resp) {
        CMLog.d("LoginSDK", "WechatHelper.onResp  resp.errCode:" + resp.errCode + "  resp.getType():" + resp.getType());
        // Starts as failure; only ERR_OK gives 1 and ERR_USER_CANCEL gives 2.
        int result = 3;
        switch (resp.errCode) {// errCode表示错误码，说明授权过程是否出错
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2;
                break;
            // Placing default next to ERR_AUTH_DENIED sends every unlisted error code to failure,
            // 3.
            default:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = 3;
                break;
        }
        // 如果是授权请求的回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The mapped result is not used on this path; if auth was never started, mWechatAuth
            // is null and the response is dropped.
            CMLog.d("LoginSDK", "WechatHelper.onResp  授权登录");
            if (mWechatAuth != null) {
                mWechatAuth.responseCode((SendAuth.Resp) resp);
            }
        } else {
            CMLog.d("LoginSDK", "WechatHelper.onResp  取消登录或者登录失败");
            // The callback is read from LoginShareHelper when the response arrives, so it is
            // whatever was registered last; null means nobody is told.
            IShareRespCallback callback = LoginShareHelper.getInstance().getWechatRespCallback();
            if (callback != null) {
                callback.onResponse(result);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, IUserInfoResp callback) {
        CMLog.d("LoginSDK", "WechatHelper.requestUserInfo");

        // The app id is needed both to create WechatAuth and as the key for the stored token
        // lookup.
        String weChatAppID = LoginSDK.getAppKeysCallback()
                .getWechatAppId();

        if (mWechatAuth == null) {
            String weChatSecret = LoginSDK.getAppKeysCallback()
                    .getWechatSecret();
            mWechatAuth = new WechatAuth(context, weChatAppID, weChatSecret);
        }

        TokenKeeper mTokeKeeper = TokenKeeper.getInstance();
        // The stored token is looked up per app id; with none, the caller gets false and a
        // not-logged-in message instead of a request.
        TokenKeeper.TokenInfo tokenInfo = mTokeKeeper.getTokenInfo(context, weChatAppID);
        if (tokenInfo != null) {
            mWechatAuth.accessUserInfo(tokenInfo.accessToken, tokenInfo.openId, callback);
        } else {
            callback.onResp(false, "CMP CHECKED NOT LOGIN");
        }
    }

    @Override
    public void shareTextToWechat(Context context, String text, int targetScene) {
        CMLog.d("LoginSDK", "WechatShareHelper.shareTextToWechat");

        // A null context or null/empty text returns with no request and no callback.
        if (context == null || text == null || text.length() == 0) {
            return;
        }

        if (mWechatAuth == null) {
            String weChatAppID = LoginSDK.getAppKeysCallback()
                    .getWechatAppId();
            String weChatSecret = LoginSDK.getAppKeysCallback()
                    .getWechatSecret();
            mWechatAuth = new WechatAuth(context, weChatAppID, weChatSecret);
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives, for example, "text" followed by the current milliseconds.
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = getTargetScene(targetScene);

        // 调用api接口发送数据到微信
        mWechatAuth.getWXAPI().sendReq(req);
    }

    @Override
    public void shareImageToWechat(Context context, String imagePath, int targetScene) {
        CMLog.d("LoginSDK", "WechatShareHelper.shareImageToWechat");
        if (context == null) {
            return;
        }
        // An image path with no file behind it returns silently, without a callback.
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }

        if (mWechatAuth == null) {
            String weChatAppID = LoginSDK.getAppKeysCallback()
                    .getWechatAppId();
            String weChatSecret = LoginSDK.getAppKeysCallback()
                    .getWechatSecret();
            mWechatAuth = new WechatAuth(context, weChatAppID, weChatSecret);
        }

        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            // The thumbnail is always 100 by 100, so images that are not square get stretched. The
            // source bitmap is recycled right after scaling, unless scaling returned it unchanged.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return its input unchanged, so the source is recycled only
            // when a new bitmap was made.
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getTargetScene(targetScene);

        // 调用api接口发送数据到微信
        mWechatAuth.getWXAPI().sendReq(req);
    }


    @Override
    public void shareWebPageUrlToWechat(Context context, String title, String description, String webPageUrl, String thumbImagePath, int targetScene) {
        CMLog.d("LoginSDK", "WechatShareHelper.shareWebPageUrlToWechat");
        if (context == null) {
            return;
        }
        if (mWechatAuth == null) {

            String weChatAppID = LoginSDK.getAppKeysCallback()
                    .getWechatAppId();
            String weChatSecret = LoginSDK.getAppKeysCallback()
                    .getWechatSecret();
            mWechatAuth = new WechatAuth(context, weChatAppID, weChatSecret);
        }

        // 初始化一个WXWebpageObject对象
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webPageUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;

        // 设置缩略图
        // The thumbnail is optional: a null path, a missing file or one that fails to decode only
        // leaves the thumbnail out.
        Bitmap bitmap = thumbImagePath != null && new File(thumbImagePath).exists() ? BitmapFactory.decodeFile(thumbImagePath) : null;
        if (bitmap != null) {
            // Same 100 by 100 scaling and recycling as in the image share.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getTargetScene(targetScene);

        // 调用api接口发送数据到微信
        mWechatAuth.getWXAPI().sendReq(req);
    }

    /**
     * A null type gives the bare millisecond value; "img" gives "img" followed by the
     * milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Unknown codes fall into default, which shares the session branch; for example, 7 becomes a
     * friend chat.
     */
    private int getTargetScene(int targetScene) {
        switch (targetScene) {
            default:
            case WXSceneSession:
                return SendMessageToWX.Req.WXSceneSession;
            case WXSceneTimeline:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WXSceneFavorite:
                return SendMessageToWX.Req.WXSceneFavorite;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002 is handled, and its result codes 1, 3 and 2 match onResp's
        // success, failure and cancel; the method only logs.
        if (requestCode == 1002) {
            switch (resultCode) {
                case 1:
                    CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  SUCCESS");
                    break;
                case 3:
                    CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  FAIL");
                    break;
                case 2:
                    CMLog.d("LoginSDK", "WechatShareHelper.onActivityResult()  CANCEL");
                    break;
                default:
                    break;
            }
        }

    }

    static final class WechatHelperHolder {
        static final WechatHelper INSTANCE = new WechatHelper();
    }
}
