/*
 * Runs the WeChat purchase flow end to end against a local PayServer and checks the callbacks it
 * produces. A test launches a purchase and reads the PayReq that WechatApp captured. It then tells
 * the server the order is paid through the notify URL and answers with a PayResp through
 * WXPayEntryActivity. Results arrive either as Unity messages, read by unity(), or as
 * IPayWechatBack calls, recorded in back and read by android(). Both are polled with await(),
 * which keeps the main looper running, and the server calls (verify, inventory, consume, pay list)
 * come back the same way.
 */
package com.ixvotec.sdk.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixvotec.WechatApp;
import com.lanvara.cookingadventure.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {
    private final WechatSdk sdk = WechatSdk.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> back = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The pay server listens on 18090, the same port paid() posts to, and it is started before
        // every test.
        PayServer.start(18090);
        UnityPlayer.messages.clear();
    }

    static <T> T await(Callable<T> c) throws Exception {
        // Makes at most 500 polls 20 ms apart, about 10 seconds. The main looper is idled first so
        // that callbacks posted to it run before the check, and a null result means keep waiting.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    /** Next Unity message as "method status msg". */
    static String unity() throws Exception {
        String[] m = await(() -> UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.remove(0));
        // Each message holds the object, the method and a JSON text, and every purchase result is
        // addressed to WTPurchaseGObj.
        assertEquals("WTPurchaseGObj", m[0]);
        JSONObject o = new JSONObject(m[2]);
        // For example, method onPurchaseCallBack with JSON status 101 and msg "bad price" becomes
        // "onPurchaseCallBack 101 bad price"; remove(0) consumes the messages in the order they
        // were sent.
        return m[1] + " " + o.get("status") + " " + o.get("msg");
    }

    String android() throws Exception {
        return await(() -> back.isEmpty() ? null : back.remove(0));
    }

    /** The pay request WeChat received. */
    static PayReq request() throws Exception {
        PayReq req = new PayReq();
        // The request may be sent after launchPurchaseFlow returns, so it is awaited. Its extras
        // are then read back into a PayReq, and the app id must match the fixed one.
        req.fromBundle(await(WechatApp::nextRequest).getExtras());
        assertEquals("wx7c0a9e2b41d6f358", req.appId);
        return req;
    }

    /** WeChat's payment notice to the pay server. */
    static void paid(PayReq req) throws Exception {
        URL u = new URL("http://localhost:18090/notify?prepayid=" + req.prepayId);
        // Only the prepay id identifies the order here, and any status other than 200 fails the
        // test.
        assertEquals(200, ((HttpURLConnection) u.openConnection()).getResponseCode());
    }

    static void answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WechatApp.answer(resp, WXPayEntryActivity.class);
    }

    @Test
    public void purchaseReachesUnity() throws Exception {
        WechatApp.install();
        sdk.initUnitySdk(app);
        sdk.launchPurchaseFlow("u1", "gem10", "Gems", 600);
        // The server learns the order is paid before WeChat's answer arrives, so the later verify
        // finds it paid.
        paid(request());
        answer(0);
        String r = unity();
        // The message field carries the order id, which starts with 1001 and is reused below for
        // verification.
        assertTrue(r, r.matches("onPurchaseCallBack 100 1001\\d+"));
        sdk.verifyOrderId("u1", r.split(" ")[2]);
        assertTrue(unity().startsWith("onVerifyCallBack 130 {"));
    }

    @Test
    public void purchaseFailures() throws Exception {
        sdk.initUnitySdk(app);
        // WechatApp is not installed yet in this test, so the first purchase is refused. The later
        // checks run in this order: empty user id, zero price, then a WeChat answer of -2.
        sdk.launchPurchaseFlow("u2", "gem10", "Gems", 600);
        assertEquals("onPurchaseCallBack 101 wechat_notsupport", unity());
        WechatApp.install();
        sdk.launchPurchaseFlow("", "gem10", "Gems", 600);
        assertEquals("onPurchaseCallBack 101 userId is null", unity());
        sdk.launchPurchaseFlow("u2", "gem10", "Gems", 0);
        assertEquals("onPurchaseCallBack 101 bad price", unity());
        sdk.launchPurchaseFlow("u2", "gem10", "Gems", 600);
        request();
        answer(-2);
        assertEquals("onPurchaseCallBack 101 onPayResp -2", unity());
    }

    @Test
    public void serverCallsReachAndroidCallback() throws Exception {
        WechatApp.install();
        // A dynamic proxy records every IPayWechatBack call as the method name plus its first two
        // arguments, for example "onVerifyCallBack 131 order unpaid".
        sdk.initAndroidSdk(app, (IPayWechatBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPayWechatBack.class}, (p, m, a) -> {
                    back.add(m.getName() + " " + a[0] + " " + a[1]);
                    return null;
                }));
        sdk.launchPurchaseFlow("u3", "gem10", "Gems", 600);
        PayReq req = request();
        answer(0);
        // The third field of the purchase callback is the order id.
        String oid = android().split(" ")[2];
        // WeChat answered 0, but the server has not been notified yet, so the order exists but
        // verifies as unpaid and the inventory is empty.
        sdk.verifyOrderId("u3", oid);
        assertEquals("onVerifyCallBack 131 order unpaid", android());
        sdk.queryInventoryAsync("u3");
        assertEquals("onQueryCallBack 110 []", android());
        paid(req);
        sdk.verifyOrderId("u3", oid);
        assertTrue(android().startsWith("onVerifyCallBack 130 {"));
        sdk.queryInventoryAsync("u3");
        // substring(20) drops "onQueryCallBack 110 " (15 + 1 + 3 + 1 characters), leaving the JSON
        // array whose first entry must be this order.
        assertEquals(oid, new JSONArray(android().substring(20)).getJSONObject(0).get("oid"));
        sdk.consumeAsync("u3", oid);
        assertTrue(android().startsWith("onConsumeCallBack 140 {"));
        // A second consume of the same order is refused. After that the consumed order drops out
        // of the inventory but still shows in the pay list.
        sdk.consumeAsync("u3", oid);
        assertEquals("onConsumeCallBack 141 order consumed", android());
        sdk.queryInventoryAsync("u3");
        assertEquals("onQueryCallBack 110 []", android());
        sdk.queryPayListAsync("u3");
        // substring(27) drops "onQueryPaylistCallBack " (23 characters) plus a three-digit status
        // and a space.
        assertEquals(oid, new JSONArray(android().substring(27)).getJSONObject(0).get("oid"));
        // An order id checked under another user is reported as unknown.
        sdk.verifyOrderId("u2", oid);
        assertEquals("onVerifyCallBack 131 unknown order", android());
        sdk.queryInventoryAsync("nobody");
        assertEquals("onQueryCallBack 111 unknown user", android());
        sdk.queryPayListAsync("nobody");
        assertEquals("onQueryPaylistCallBack 151 unknown user", android());
    }
}
