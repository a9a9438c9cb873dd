package com.ixvotec.Login.auth;

/** The game's login layer: told the login result (0 ok, 1 cancelled, 2 failed) and when WeChat's authorization is called. */
public interface IAuthCallback {
    void onLoginResult(int result);

    void callAppAuth();
}
