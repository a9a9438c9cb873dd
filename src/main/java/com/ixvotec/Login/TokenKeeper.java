/*
 * Persists WeChat OAuth tokens and cached user info in one private SharedPreferences file. Token
 * entries are keyed by the app key plus a suffix, so several app ids keep separate tokens in the
 * same file, while the user info JSON and its request time are single entries shared by all keys.
 * saveToken parses WeChat's token answer into a TokenInfo and writes it through saveTokenInfo;
 * getTokenInfo reads it back, and clearToken removes it. Every write uses commit, which finishes
 * writing before the method returns.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the WeChat token, per app key, and the last user info in SharedPreferences. */
public class TokenKeeper {

    private static final String PREFS = "wechat_token";
    /**
     * Suffixes appended to the app key; for example, with app key K the access token is stored
     * under K_access_token.
     */
    private static final String ACCESS = "_access_token";
    private static final String REFRESH = "_refresh_token";
    private static final String OPENID = "_openid";
    private static final String UNIONID = "_unionid";
    private static final String END = "_end_time";
    private static final String LAST = "_last_request_time";
    private static final String REFRESH_END = "_refresh_end_time";
    /**
     * Has no app key prefix, so one cached user info serves every app key.
     */
    private static final String USER_INFO = "user_info_json";
    private static final String USER_INFO_TIME = "user_info_time";
    /** WeChat's refresh token lasts 30 days. */
    private static final long REFRESH_TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    private static final TokenKeeper INSTANCE = new TokenKeeper();

    /**
     * A plain mutable holder; endTime and lastRequestTime are epoch milliseconds.
     */
    public static class TokenInfo {
        public String accessToken;
        public String refreshToken;
        public String openId;
        public String unionid;
        public long endTime;
        public long lastRequestTime;
    }

    public static TokenKeeper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public TokenInfo getTokenInfo(Context ctx, String appKey) {
        SharedPreferences sp = prefs(ctx);
        // Whether a token exists is decided by the access token alone; the other fields may still
        // be null or 0 when they were never stored.
        if (sp.getString(appKey + ACCESS, null) == null) {
            return null;
        }
        TokenInfo info = new TokenInfo();
        info.accessToken = sp.getString(appKey + ACCESS, null);
        info.refreshToken = sp.getString(appKey + REFRESH, null);
        info.openId = sp.getString(appKey + OPENID, null);
        info.unionid = sp.getString(appKey + UNIONID, null);
        info.endTime = sp.getLong(appKey + END, 0);
        info.lastRequestTime = sp.getLong(appKey + LAST, 0);
        return info;
    }

    /** Stores WeChat's token answer (access_token, refresh_token, openid, unionid, expires_in). */
    public TokenInfo saveToken(Context ctx, String appKey, String json) {
        try {
            JSONObject o = new JSONObject(json);
            TokenInfo info = new TokenInfo();
            info.accessToken = o.optString("access_token", null);
            info.refreshToken = o.optString("refresh_token", null);
            info.openId = o.optString("openid", null);
            info.unionid = o.optString("unionid", null);
            info.lastRequestTime = System.currentTimeMillis();
            // expires_in is in seconds; for example, 7200 at request time T gives endTime T +
            // 7,200,000 ms. A missing expires_in makes endTime equal to lastRequestTime.
            info.endTime = info.lastRequestTime + o.optLong("expires_in", 0) * 1000;
            saveTokenInfo(ctx, appKey, info);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveTokenInfo(Context ctx, String appKey, TokenInfo info) {
        prefs(ctx).edit()
                .putString(appKey + ACCESS, info.accessToken)
                .putString(appKey + REFRESH, info.refreshToken)
                .putString(appKey + OPENID, info.openId)
                .putString(appKey + UNIONID, info.unionid)
                .putLong(appKey + END, info.endTime)
                .putLong(appKey + LAST, info.lastRequestTime)
                .commit();
    }

    public void saveRefreshTokenEndTime(Context ctx, String appKey) {
        // Stores now plus 30 days under its own key; this entry is kept apart from the TokenInfo
        // fields and is not read by getTokenInfo.
        prefs(ctx).edit().putLong(appKey + REFRESH_END, System.currentTimeMillis() + REFRESH_TOKEN_LIFE).commit();
    }

    public void clearToken(Context ctx, String appKey) {
        // Removes all seven per-key entries, including the refresh end time that saveTokenInfo
        // does not write. The user info entries stay.
        prefs(ctx).edit().remove(appKey + ACCESS).remove(appKey + REFRESH).remove(appKey + OPENID)
                .remove(appKey + UNIONID).remove(appKey + END).remove(appKey + LAST).remove(appKey + REFRESH_END)
                .commit();
    }

    public String getUserInfoJson(Context ctx) {
        return prefs(ctx).getString(USER_INFO, null);
    }

    public void setUserInfoJson(Context ctx, String json) {
        prefs(ctx).edit().putString(USER_INFO, json).commit();
    }

    public long getLastRequestUserInfoTime(Context ctx) {
        return prefs(ctx).getLong(USER_INFO_TIME, 0);
    }

    public void setLastRequestUserInfoTime(Context ctx, long time) {
        prefs(ctx).edit().putLong(USER_INFO_TIME, time).commit();
    }
}
