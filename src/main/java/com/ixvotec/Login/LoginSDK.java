/*
 * Hands out one shared callback object that returns the WeChat app id and secret from AppKeys, so
 * login code reads the keys through getAppKeysCallback rather than the constants.
 */
package com.ixvotec.Login;

/** Entry of the login parts: hands the app keys to them. */
public class LoginSDK {

    public interface IAppKeysCallback {
        String getWechatAppId();

        String getWechatSecret();
    }

    private static final IAppKeysCallback APP_KEYS = new IAppKeysCallback() {
        @Override
        public String getWechatAppId() {
            return AppKeys.WX_APP_ID;
        }

        @Override
        public String getWechatSecret() {
            return AppKeys.WX_APP_SECRET;
        }
    };

    public static IAppKeysCallback getAppKeysCallback() {
        return APP_KEYS;
    }
}
