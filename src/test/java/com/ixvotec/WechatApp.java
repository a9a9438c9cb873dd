/*
 * A Robolectric test helper that installs a package posing as the WeChat app. install registers
 * that package with the metadata and signature the WeChat open SDK checks. nextRequest takes the
 * next activity intent the app under test started. answer builds a response through the SDK's own
 * message channel and launches the given entry activity with it. install must run before the code
 * under test contacts WeChat.
 */
package com.ixvotec;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;

/** Plays the WeChat app's part in tests. */
public final class WechatApp {
    static final String MM = "com.tencent.mm";

    public static void install() {
        PackageInfo p = new PackageInfo();
        (p.applicationInfo = new ApplicationInfo()).packageName = p.packageName = MM;
        Bundle m = p.applicationInfo.metaData = new Bundle();
        m.putInt(MM + ".BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        m.putString(MM + ".BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", MM + ".plugin.base.stub.WXPayEntryActivity");
        try {
            // Reads the SDK's expected signature from its own class by reflection, so the
            // installed package passes the SDK's check without the value appearing here.
            var f = Class.forName(MM + ".opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            f.setAccessible(true);
            p.signatures = new Signature[] {new Signature((String) f.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getApplication().getPackageManager()).installPackage(p);
    }

    /** The next intent started, or null. */
    public static Intent nextRequest() {
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /** WeChat's answer to entryActivity. */
    public static Activity answer(BaseResp resp, Class<? extends Activity> entryActivity) {
        // A one-slot holder for the intent the SDK would start, filled by the wrapper below.
        Intent[] sent = new Intent[1];
        var a = new MMessageActV2.Args();
        a.targetPkgName = getApplication().getPackageName();
        a.targetClassName = entryActivity.getName();
        a.content = "weixin://sendresp";
        a.launchMode = 0;
        resp.toBundle(a.bundle = new Bundle());
        // The wrapper reports WeChat's package name as its own and captures the intent instead of
        // starting it.
        MMessageActV2.send(new ContextWrapper(getApplication()) {
            public String getPackageName() { return MM; }
            public void startActivity(Intent i) { sent[0] = i; }
        }, a);
        sent[0].putExtra("wx_token_key", MM + ".openapi.token");
        // setup drives the entry activity through creation, so it has handled the intent by the
        // time this returns.
        return Robolectric.buildActivity(entryActivity, sent[0]).setup().get();
    }
}
