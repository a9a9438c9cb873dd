package com.ixvotec.Login.auth;

/** Answer of a user info request: success and the user info JSON, or failure and the reason. */
public interface IUserInfoResp {
    void onResp(boolean success, String result);
}
