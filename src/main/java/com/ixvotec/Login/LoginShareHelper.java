/*
 * A process-wide registry, reached through getInstance, where the game's login layer stores the
 * WeChat share and auth handlers and its own auth and share-result callbacks. Each field starts
 * null, and each setter replaces the previous value, so a getter returns null until its setter has
 * run.
 */
package com.ixvotec.Login;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.share.IShareRespCallback;
import com.ixvotec.share.IShareWechat;

/** Holds the WeChat handlers and the callbacks that the game's login layer hands in. */
public class LoginShareHelper {

    /**
     * Created eagerly when the class loads, so every caller reads and writes the same four fields.
     */
    private static final LoginShareHelper INSTANCE = new LoginShareHelper();

    private IShareWechat mShareWechat;
    private IAuthWechat mAuthWechat;
    private IAuthCallback mWechatAuthCallback;
    private IShareRespCallback mWechatRespCallback;

    public static LoginShareHelper getInstance() {
        return INSTANCE;
    }

    public void setOnShareWechat(IShareWechat shareWechat) {
        mShareWechat = shareWechat;
    }

    public IShareWechat getShareWechatListener() {
        return mShareWechat;
    }

    public void setOnAuthWechat(IAuthWechat authWechat) {
        mAuthWechat = authWechat;
    }

    public void setWechatAuthCallback(IAuthCallback callback) {
        mWechatAuthCallback = callback;
    }

    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }

    public void setWechatRespCallback(IShareRespCallback callback) {
        mWechatRespCallback = callback;
    }

    public IShareRespCallback getWechatRespCallback() {
        return mWechatRespCallback;
    }
}
