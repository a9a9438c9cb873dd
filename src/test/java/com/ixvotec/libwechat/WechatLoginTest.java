/*
 * Robolectric tests of WeChat login through WechatHelper, run against WechatOAuthServer, with
 * WechatApp playing the WeChat app. Every login result code, and every callAppAuth (recorded as
 * "app"), goes into one queue, which tests read at once with poll or wait on with result. setUp
 * starts the server, resets WechatHelper's cached auth object, clears the stored token and
 * installs the WeChat package, so each test begins logged out.
 */
package com.ixvotec.libwechat;

import static org.junit.Assert.*;

import android.app.Application;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.WechatApp;
import com.ixvotec.libwechat.auth.WechatAuth;
import com.lanvara.cookingadventure.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WechatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    static final String ID = LoginSDK.getAppKeysCallback().getWechatAppId(), KEY = LoginSDK.getAppKeysCallback().getWechatSecret();
    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    final Application app = RuntimeEnvironment.getApplication();
    final TokenKeeper keeper = TokenKeeper.getInstance();
    final WechatHelper h = WechatHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        WechatOAuthServer.start();
        // Clears the singleton's auth field by reflection, so no auth instance left over from an
        // earlier test is reused.
        var f = WechatHelper.class.getDeclaredField("mWechatAuth");
        f.setAccessible(true);
        f.set(h, null);
        keeper.clearToken(app, ID);
        LoginShareHelper.getInstance().setWechatAuthCallback(new IAuthCallback() {
            public void onLoginResult(int r) { results.add(r); }
            public void callAppAuth() { results.add("app"); }
        });
        WechatApp.install();
    }

    /**
     * Waits up to ten seconds for the next queued result and returns null on timeout.
     */
    Object result() throws Exception {
        return results.poll(10, TimeUnit.SECONDS);
    }

    /** Auth with no token: WeChat gets the request and answers errCode with code. */
    void answerAuth(int errCode, String code) throws Exception {
        // With no stored token, auth calls callAppAuth and sends the request synchronously, so
        // poll without waiting is enough. The request's state is then copied into the answer.
        h.auth(app, ID, KEY);
        assertEquals("app", results.poll());
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(WechatApp.nextRequest().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = req.state;
        WechatApp.answer(resp, WXEntryActivity.class);
    }

    void login() throws Exception {
        // Gets a fresh authorization code for user Ann from the server, then has WeChat answer
        // with success and that code; 0 is the ok login result.
        answerAuth(0, WechatAuth.httpGet("https://api.weixin.qq.com/standin/code?appid=" + ID + "&user=Ann"));
        assertEquals(0, result());
    }

    @Test
    public void loginStoresToken() throws Exception {
        login();
        TokenKeeper.TokenInfo t = keeper.getTokenInfo(app, ID);
        assertNotNull(t.accessToken);
        assertTrue(t.endTime > System.currentTimeMillis());
    }

    @Test
    public void storedToken() throws Exception {
        login();
        // With a valid stored token, auth reports 0 at once and sends no request to WeChat.
        h.auth(app, ID, KEY);
        assertEquals(0, results.poll());
        assertNull(WechatApp.nextRequest());
        TokenKeeper.TokenInfo t = keeper.getTokenInfo(app, ID);
        String old = t.accessToken;
        // An endTime of 0 marks the access token as expired, so the next auth must obtain a new
        // token with a future end time.
        t.endTime = 0;
        keeper.saveTokenInfo(app, ID, t);
        h.auth(app, ID, KEY);
        assertEquals(0, result());
        t = keeper.getTokenInfo(app, ID);
        assertNotEquals(old, t.accessToken);
        assertTrue(t.endTime > System.currentTimeMillis());
        h.requestUserInfo(app, (ok, s) -> results.add(ok));
        assertEquals(true, result());
        // refreshToken reports nothing to the callback, so the stored token is polled every 100
        // ms, up to ten seconds, until it changes.
        h.refreshToken(app, ID, KEY);
        for (int i = 0; i < 100 && t.accessToken.equals(keeper.getTokenInfo(app, ID).accessToken); i++) {
            Thread.sleep(100);
        }
        assertNotEquals(t.accessToken, keeper.getTokenInfo(app, ID).accessToken);
        assertNull(results.poll());
    }

    @Test
    public void failedAuth() throws Exception {
        // Pairs of WeChat errCode and expected login result: -2 gives 1, -4 and -1 give 2, and 0
        // with a code the server does not know also gives 2.
        int[][] cases = {{-2, 1}, {-4, 2}, {-1, 2}, {0, 2}};
        for (int[] c : cases) {
            answerAuth(c[0], "unknown");
            assertEquals(c[1], result());
        }
        assertNull(keeper.getTokenInfo(app, ID));
    }

    @Test
    public void usedCodeFailsAndKeepsToken() throws Exception {
        String code = WechatAuth.httpGet("https://api.weixin.qq.com/standin/code?appid=" + ID + "&user=Ann");
        answerAuth(0, code);
        assertEquals(0, result());
        String token = keeper.getTokenInfo(app, ID).accessToken;
        // Redeeming the same code a second time gives 2 and keeps the token from the first login.
        new WechatAuth(app, ID, KEY).requestToken(code);
        assertEquals(2, result());
        assertEquals(token, keeper.getTokenInfo(app, ID).accessToken);
    }

    @Test
    public void userInfo() throws Exception {
        login();
        h.requestUserInfo(app, (ok, s) -> results.add(ok + s));
        String r = (String) result();
        assertTrue(r, r.startsWith("true"));
        // substring(4) drops the leading "true"; WeChat's own answer sits under platformContent,
        // and id is its unionid.
        JSONObject o = new JSONObject(r.substring(4)), wx = o.getJSONObject("platformContent");
        assertEquals(wx.getString("unionid"), o.getString("id"));
        assertEquals("Ann", o.getString("name"));
        String img = wx.getString("headimgurl");
        assertTrue(img.endsWith("/0"));
        // The avatar URL swaps the trailing size 0 for 96, so ".../0" becomes ".../96".
        assertEquals(img.substring(0, img.length() - 1) + "96", o.getString("AvatarImageUrl"));
        assertEquals(1001, o.getInt("platform"));
    }

    @Test
    public void userInfoFailures() throws Exception {
        h.requestUserInfo(app, (ok, s) -> results.add(ok + s));
        assertEquals("falseCMP CHECKED NOT LOGIN", results.poll());
        TokenKeeper.TokenInfo t = new TokenKeeper.TokenInfo();
        t.accessToken = "forged";
        t.openId = "o1";
        // A forged token with an openid reaches the server, whose error JSON is handed on as the
        // failure reason.
        keeper.saveTokenInfo(app, ID, t);
        h.requestUserInfo(app, (ok, s) -> results.add(ok + s));
        String r = (String) result();
        assertTrue(r, r.startsWith("false{\"errcode\":40001"));
    }
}
