package com.ixvotec.Login.auth;

import android.content.Context;

/** WeChat login: authorization, token refresh and user info. */
public interface IAuthWechat {
    void auth(Context context, String appId, String appSecret);

    void refreshToken(Context context, String appId, String appSecret);

    void requestUserInfo(Context context, IUserInfoResp callback);
}
