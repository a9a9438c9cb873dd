/*
 * Drives the WeChat helper's share calls under Robolectric and checks both what reaches WeChat and
 * what comes back. WechatApp captures each share as an intent, and request() rebuilds that intent
 * into a SendMessageToWX.Req so the test can inspect its scene and media object. Answers are fed
 * back through WXEntryActivity and land in the results list through the callback that setUp
 * registers. setUp also resets the helper's mWechatAuth field and writes a PNG into the cache dir,
 * which the image and thumbnail cases read.
 */
package com.ixvotec.libwechat;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.WechatApp;
import com.ixvotec.share.WXShareContent;
import com.lanvara.cookingadventure.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {
    /**
     * Collects each code the share-response callback receives, in arrival order, so the i-th
     * answer is checked at index i.
     */
    final List<Integer> results = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    final WechatHelper h = WechatHelper.getInstance();
    /**
     * A 200 by 120 ARGB bitmap; setUp writes it out as a.png, and WXShareContent also takes it as
     * the in-memory icon.
     */
    final Bitmap icon = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
    String png;

    @Before
    public void setUp() throws Exception {
        // getInstance() hands back a shared helper, so its private mWechatAuth is set to null
        // before every test instead of keeping whatever an earlier test left there.
        var f = WechatHelper.class.getDeclaredField("mWechatAuth");
        f.setAccessible(true);
        f.set(h, null);
        LoginShareHelper.getInstance().setWechatRespCallback(results::add);
        WechatApp.install();
        png = new File(app.getCacheDir(), "a.png").getPath();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored; the file must exist before
            // shareImageToWechat and the thumbnail cases read it.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static SendMessageToWX.Req request() {
        SendMessageToWX.Req r = new SendMessageToWX.Req();
        // Rebuilds the request from the extras of the next captured intent. If nothing was sent,
        // nextRequest() returns null (as shareKinds shows for empty text) and this line throws a
        // NullPointerException.
        r.fromBundle(WechatApp.nextRequest().getExtras());
        return r;
    }

    @Test
    public void shareTextAndAnswers() {
        // Each pair is the errCode sent back and the code the callback must report: 0 gives 1, -2
        // gives 2, -3 gives 3, logged as SUCCESS, CANCEL and FAIL in that order.
        int[][] cases = {{0, 1}, {-2, 2}, {-3, 3}};
        String[] logs = {"SUCCESS", "CANCEL", "FAIL"};
        for (int i = 0; i < 3; i++) {
            h.shareTextToWechat(app, "hello", WechatHelper.WXSceneTimeline);
            SendMessageToWX.Req req = request();
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = cases[i][0];
            resp.transaction = req.transaction;
            WechatApp.answer(resp, WXEntryActivity.class);
            assertEquals(cases[i][1], (int) results.get(i));
            String log = "WechatShareHelper.onActivityResult()  " + logs[i];
            // The log line must appear under tag LoginSDK, with two spaces before the outcome
            // word.
            assertTrue(ShadowLog.getLogsForTag("LoginSDK").stream().anyMatch(l -> log.equals(l.msg)));
        }
    }

    @Test
    public void shareKinds() {
        // Empty text sends nothing and no intent is captured, so request() must not be called
        // here.
        h.shareTextToWechat(app, "", WechatHelper.WXSceneSession);
        assertNull(WechatApp.nextRequest());
        h.shareImageToWechat(app, png, WechatHelper.WXSceneFavorite);
        SendMessageToWX.Req req = request();
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, req.scene);
        assertEquals(png, ((WXImageObject) req.message.mediaObject).imagePath);
        assertNotNull(req.message.thumbData);
        // With scene value 7 the request is still built for WXSceneSession, as the assertion below
        // checks.
        h.shareWebPageUrlToWechat(app, "T", "D", "https://example.com/p", png, 7);
        req = request();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        // A null thumbnail path and a path to a file that doesn't exist both still send the page,
        // only without thumbData.
        for (String thumb : new String[] {null, png + ".gone"}) {
            h.shareWebPageUrlToWechat(app, "T", "D", "https://example.com/q", thumb, 0);
            req = request();
            assertEquals("https://example.com/q", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertNull(req.message.thumbData);
        }
        // With an empty image path the content goes out as a web page to the session. The next
        // call has a PNG path, so it goes to the timeline as an image object instead of the URL.
        h.onShareWechat(app, new WXShareContent("T", "D", "https://example.com/p", "", icon));
        req = request();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        h.onShareWechatTimeline(app, new WXShareContent("T", "D", "https://example.com/p", png, icon));
        req = request();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(png, ((WXImageObject) req.message.mediaObject).imagePath);
    }
}
