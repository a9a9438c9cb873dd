/*
 * An immutable value object, filled once by the constructor and read through getters. No argument
 * is checked, so any of them may be null, and the Bitmap reference is kept as given, not copied.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;

/** What to share to WeChat: an image when imgPath names a file, else the target URL. */
public class WXShareContent {
    private final String mTitle;
    private final String mDesc;
    private final String mTargetUrl;
    private final String mImgPath;
    private final Bitmap mBtIcon;

    public WXShareContent(String title, String desc, String targetUrl, String imgPath, Bitmap btIcon) {
        mTitle = title;
        mDesc = desc;
        mTargetUrl = targetUrl;
        mImgPath = imgPath;
        mBtIcon = btIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public Bitmap getBtIcon() {
        return mBtIcon;
    }
}
