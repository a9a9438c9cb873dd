/*
 * Defines WeChat sharing. It has two calls that take a WXShareContent, a plain one and a timeline
 * one, and three that share text, an image file or a web page to a targetScene. onActivityResult
 * relays activity results to the implementation.
 */
package com.ixvotec.share;

import android.content.Context;
import android.content.Intent;

/** Sharing to WeChat. */
public interface IShareWechat {
    void onShareWechat(Context context, WXShareContent wxShareContent);

    void onShareWechatTimeline(Context context, WXShareContent wxShareContent);

    void shareTextToWechat(Context context, String text, int targetScene);

    void shareImageToWechat(Context context, String imagePath, int targetScene);

    void shareWebPageUrlToWechat(Context context, String title, String description, String webPageUrl, String thumbImagePath, int targetScene);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
