/*
 * Builds one share message from a WXShareContent and sends it to WeChat for the scene the caller
 * picks. If the content's image path names an existing file, the message carries that image.
 * Otherwise it carries the content's target URL as a web page. Thumbnail, title and description
 * are always copied over. Each call creates a fresh IWXAPI for the app id from LoginSDK and
 * registers it before sending.
 */
package com.ixvotec.libwechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.share.WXShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 分享到微信，或者微信朋友圈
 */
class WeChatShareApi {

    private Context mContext;
    /**
     * Replaced on every shareContent call, so it only holds the API object of the latest share.
     */
    private IWXAPI mApi = null;

    public WeChatShareApi(Context context) {
        mContext = context;
    }

    /**
     * @param senceType 分享场景: 微信好友 or 微信朋友圈
     */
    public void shareContent(WXShareContent wxShareContent, int senceType) {
        //微信
        String weChatAppID = LoginSDK.getAppKeysCallback()
                .getWechatAppId();
        // The API object is created and registered on each call, so the app id is read again every
        // time.
        mApi = WXAPIFactory.createWXAPI(mContext, weChatAppID, true);
        mApi.registerApp(weChatAppID);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg = new WXMediaMessage();
        //图片存在时分享图片,否则分享网址
        String imagePath = wxShareContent.getImgPath();
        // An empty path or a file that does not exist leaves mediaObject null, which the web page
        // branch below checks for.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = imagePath;
                msg.mediaObject = imgObj;
            }
        }
        if (null == msg.mediaObject) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = wxShareContent.getTargetUrl();
            msg.mediaObject = webpage;
        }
        Bitmap thumb = wxShareContent.getBtIcon();
        msg.setThumbImage(thumb);
        msg.title = wxShareContent.getTitle();
        msg.description = wxShareContent.getDesc();
        // The millisecond clock value, as a string, is the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Passed through unchanged; WechatHelper passes the SDK's session or timeline constant.
        req.scene = senceType;
        mApi.sendReq(req);
    }
}
