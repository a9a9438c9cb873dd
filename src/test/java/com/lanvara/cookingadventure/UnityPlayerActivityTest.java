/*
 * Checks the static bridge methods and the lifecycle handling of the two game activities,
 * UnityPlayerActivity and Main, under Robolectric. Each test launches an activity, adjusts
 * shadowed system services (telephony, package manager, accounts, alarms, running tasks) and calls
 * a static method. It then reads the return value, a started intent, a broadcast, or the last
 * message sent to Unity. setUp empties the shared message list and tearDown clears Firebase
 * instances, so each test starts from the same state. lastMessage() and shortcuts() are the
 * readers the tests share.
 */
package com.lanvara.cookingadventure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;


import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Order matters: index 0 is READ_EXTERNAL_STORAGE, 1 is WRITE_EXTERNAL_STORAGE and 2 is
     * GET_ACCOUNTS, as the JSON the tests expect shows.
     */
    static final String[] PERMISSIONS = UnityPlayerActivity.permissions;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // Tests that set up FirebaseInitProvider leave a default FirebaseApp behind; clearing it
        // lets the next test initialize one again.
        FirebaseApp.clearInstancesForTest();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static String lastMessage() {
        // Posted work runs first so the message it sends is present; if there are no messages at
        // all, the get throws.
        shadowOf(Looper.getMainLooper()).idle();
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Formats a message as object.method text, for example
        // "GlobalTitleManager.ResponsePermission {}".
        return m[0] + "." + m[1] + " " + m[2];
    }

    static int shortcuts(Application app) {
        int n = 0;
        // Counts INSTALL_SHORTCUT broadcasts and checks each one's name and icon resource on the
        // way.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
                assertEquals("Cooking Adventure", i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                assertEquals("com.lanvara.cookingadventure:drawable/app_icon",
                        ((Intent.ShortcutIconResource) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
                n++;
            }
        }
        return n;
    }

    @Test
    public void launchShowsUnityAndForwardsLifecycle() {
        // A value stored under MyInfo before launch must be gone afterwards, so launch empties
        // that preferences file.
        app.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        ActivityController<UnityPlayerActivity> c = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity a = c.get();
        UnityPlayer player = a.mUnityPlayer;
        // The Unity player view must be the first child of the content frame, and the activity
        // must be Unity's current activity.
        assertSame(player, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(a, UnityPlayer.currentActivity);
        assertTrue(app.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(1, shortcuts(app));

        a.onWindowFocusChanged(true);
        a.onLowMemory();
        // Only the critical trim level is forwarded, as a second lowMemory; TRIM_MEMORY_UI_HIDDEN
        // adds nothing to the calls.
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        a.onConfigurationChanged(new Configuration());
        a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        a.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Destroy is forwarded as quit. Creation adds no entry, so the list begins with start and
        // resume from setup().
        c.pause().stop().destroy();
        assertEquals(List.of("start", "resume", "windowFocusChanged true", "lowMemory", "lowMemory",
                "configurationChanged", "injectEvent KeyEvent", "injectEvent MotionEvent", "pause", "stop", "quit"), player.calls);

        // A second launch must not broadcast another shortcut.
        launch(UnityPlayerActivity.class);
        assertEquals("the shortcut is made once", 1, shortcuts(app));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countryCodeAndChinaByLocale() {
        // With locale zh-CN and no operator set, the country code and the China check both come
        // from the locale.
        launch(UnityPlayerActivity.class);
        assertEquals("CN", UnityPlayerActivity.GetCountryCode());
        assertEquals(1, UnityPlayerActivity.CheckCountryChina());
        // An MCC is the first three digits of the operator code. A network operator whose MCC is
        // outside China overrides the Chinese locale.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("31026");
        assertEquals("an MCC outside China wins over the locale", 0, UnityPlayerActivity.CheckCountryChina());
    }

    @Test
    public void chinaByMobileCountryCode() {
        launch(UnityPlayerActivity.class);
        assertEquals("US", UnityPlayerActivity.GetCountryCode());
        assertEquals(0, UnityPlayerActivity.CheckCountryChina());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // SIM code 46100 counts as China when no network operator is set. After that, network
        // operator 46001 alone, with an empty SIM code, is enough as well.
        shadowOf(tm).setSimOperator("46100");
        assertEquals("the SIM's MCC when no network", 1, UnityPlayerActivity.CheckCountryChina());
        shadowOf(tm).setNetworkOperator("46001");
        shadowOf(tm).setSimOperator("");
        assertEquals(1, UnityPlayerActivity.CheckCountryChina());
    }

    @Test
    public void pushSubscribesToTopic() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanvara.cookingadventure.firebaseinitprovider");
        launch(UnityPlayerActivity.class);
        // Without Play services no token comes back, yet the topic subscription is still queued in
        // Firebase's shared preferences, which the second check reads.
        assertNull("no token without Google Play services", UnityPlayerActivity.SetPushNotification("news"));
        assertTrue(app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "").contains("S!news"));
    }

    @Test
    public void goInfoOpensAppDetailsElseTheApplicationsList() {
        UnityPlayerActivity a = launch(UnityPlayerActivity.class);
        // By default GoInfo opens the app details screen for this package.
        UnityPlayerActivity.GoInfo();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.lanvara.cookingadventure", i.getDataString());

        // With checkActivities(true), starting an intent that no activity resolves fails. The
        // details screen is not registered, and only the applications list with the DEFAULT
        // category is, so GoInfo must fall back to that list.
        shadowOf(app).checkActivities(true);
        ComponentName apps = new ComponentName("com.android.settings", "Apps");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(apps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(apps, filter);
        UnityPlayerActivity.GoInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionsCheckRationaleRequestAndResult() throws Exception {
        UnityPlayerActivity a = launch(UnityPlayerActivity.class);
        assertFalse(UnityPlayerActivity.CheckPermission());
        // Rationale is reported per permission, keyed by the permission name without its
        // android.permission prefix.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        assertEquals("{\"READ_EXTERNAL_STORAGE\":\"false\",\"WRITE_EXTERNAL_STORAGE\":\"false\",\"GET_ACCOUNTS\":\"true\"}",
                UnityPlayerActivity.CheckPermissionPrvious());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is already granted, so only the other two, indices 1 and 2, are
        // requested.
        UnityPlayerActivity.RequestPermission();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(UnityPlayerActivity.MY_PERMISSIONS_REQUEST, r.requestCode);
        assertArrayEquals(new String[] {PERMISSIONS[1], PERMISSIONS[2]}, r.requestedPermissions);

        // Results map 0 to granted, -1 to denied and -2 to appop, with one key per permission
        // passed in; an empty array gives {}.
        a.onRequestPermissionsResult(1111, PERMISSIONS, new int[] {0, -1, -2});
        assertEquals("GlobalTitleManager.ResponsePermission {\"READ_EXTERNAL_STORAGE\":\"granted\","
                + "\"WRITE_EXTERNAL_STORAGE\":\"denied\",\"GET_ACCOUNTS\":\"appop\"}", lastMessage());
        a.onRequestPermissionsResult(1111, r.requestedPermissions, new int[] {0, -1});
        assertEquals("GlobalTitleManager.ResponsePermission {\"WRITE_EXTERNAL_STORAGE\":\"granted\","
                + "\"GET_ACCOUNTS\":\"denied\"}", lastMessage());
        a.onRequestPermissionsResult(1111, new String[0], new int[0]);
        assertEquals("GlobalTitleManager.ResponsePermission {}", lastMessage());

        shadowOf(app).grantPermissions(PERMISSIONS);
        assertTrue(UnityPlayerActivity.CheckPermission());
    }

    @Test
    public void clipboardAndGoogleAccounts() {
        launch(UnityPlayerActivity.class);
        UnityPlayerActivity.SetClipBoard("invite-42");
        assertEquals("invite-42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        AccountManager am = AccountManager.get(app);
        shadowOf(am).addAccount(new Account("ann@gmail.com", "com.google"));
        shadowOf(am).addAccount(new Account("bob", "com.example"));
        shadowOf(am).addAccount(new Account("cid@gmail.com", "com.google"));
        // GET_ACCOUNTS is not granted, so no accounts are read and the result is empty.
        assertEquals("none without GET_ACCOUNTS", "", UnityPlayerActivity.GetGoogleAccount());
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Only accounts of type com.google are kept, joined by commas in the order they were
        // added.
        assertEquals("ann@gmail.com,cid@gmail.com", UnityPlayerActivity.GetGoogleAccount());
    }

    @Test
    public void playServicesAbsent() {
        launch(UnityPlayerActivity.class);
        // Without Play services the check gives 0 and the advertising id is empty.
        assertEquals(0, UnityPlayerActivity.isHasGooglePlayServices());
        assertEquals("", UnityPlayerActivity.GetGoogleADID());
    }

    @Test
    public void mainBridgeServesTheSameStatics() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanvara.cookingadventure.firebaseinitprovider");
        Main a = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(1, shortcuts(app));
        assertSame(a, UnityPlayer.currentActivity);
        assertEquals("US", Main.GetCountryCode());
        assertNull(Main.SetPushNotification("events"));

        Main.GoInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        assertEquals("{\"READ_EXTERNAL_STORAGE\":\"false\",\"WRITE_EXTERNAL_STORAGE\":\"false\",\"GET_ACCOUNTS\":\"false\"}",
                Main.CheckPermissionPrvious());
        assertFalse(Main.CheckPermission());
        Main.RequestPermission();
        // Nothing is granted yet, so all three permissions are requested.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        a.onRequestPermissionsResult(1111, Main.permissions, new int[] {0, 0, -1});
        assertEquals("GlobalTitleManager.ResponsePermission {\"READ_EXTERNAL_STORAGE\":\"granted\","
                + "\"WRITE_EXTERNAL_STORAGE\":\"granted\",\"GET_ACCOUNTS\":\"denied\"}", lastMessage());
        // A result for a single permission reports just that one.
        a.onRequestPermissionsResult(1111, new String[] {Manifest.permission.GET_ACCOUNTS}, new int[] {0});
        assertEquals("GlobalTitleManager.ResponsePermission {\"GET_ACCOUNTS\":\"granted\"}", lastMessage());
        shadowOf(app).grantPermissions(Main.permissions);
        assertTrue(Main.CheckPermission());

        Main.SetClipBoard("code-7");
        assertEquals("code-7", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("dan@gmail.com", "com.google"));
        assertEquals("dan@gmail.com", Main.GetGoogleAccount());
    }

    @Test
    public void localPushNotifiesUnlessTheGameIsOnTop() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        long before = System.currentTimeMillis();
        // Both calls use seq 7. The second one, 3600 seconds out, takes the first one's place, so
        // only one alarm remains, as the final cancel of 7 confirms.
        Main.SetLocalPush("Soup is ready", "soup.png", "Come back", 60, 7);
        Main.SetLocalPush("Pie is ready", "pie.png", "Come back to the kitchen", 3600, 7);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is wall-clock now plus 3600 s, that is 3,600,000 ms; the 5 s tolerance
        // covers the time between before and the call.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 3600_000) < 5000);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, UnityPlayerActivity.class);
        // With UnityPlayerActivity as the top task, firing the alarm must post no notification.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(top));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing while the game is on top", 0, shadowOf(nm).size());

        // With no tasks the game is not on top, so firing again posts a notification with the
        // later call's title and text.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Pie is ready", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back to the kitchen", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
        // Tapping the notification opens UnityPlayerActivity, even though the pushes were set from
        // Main.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());

        // Cancelling seq 8 leaves the seq 7 alarm in place; cancelling 7 removes it.
        Main.CancelLocalPush(8);
        assertNotNull("another seq leaves it", alarms.peekNextScheduledAlarm());
        Main.CancelLocalPush(7);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
