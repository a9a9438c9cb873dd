package com.ixvotec.Login;

/** The app's keys for the login and share parts; the WeChat app id matches the manifest's wx_appid. */
public class AppKeys {
    public static final String WX_APP_ID = "wx7c0a9e2b41d6f358";
    public static final String WX_APP_SECRET = "5f1e0c9a7b3d2e4f6a8c0b1d3e5f7a9c";
}
