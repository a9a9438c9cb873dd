package com.lanvara.cookingadventure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void mainBridgeServesTheSameStatics() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanvara.cookingadventure.firebaseinitprovider");
        Main a = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(1, UnityPlayerActivityTest.shortcuts(app));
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
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        a.onRequestPermissionsResult(1111, Main.permissions, new int[] {0, 0, -1});
        assertEquals("GlobalTitleManager.ResponsePermission {\"READ_EXTERNAL_STORAGE\":\"granted\","
                + "\"WRITE_EXTERNAL_STORAGE\":\"granted\",\"GET_ACCOUNTS\":\"denied\"}", UnityPlayerActivityTest.lastMessage());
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
        Main.SetLocalPush("Soup is ready", "soup.png", "Come back to the kitchen", 3600, 7);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 3600_000) < 5000);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, UnityPlayerActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(top));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing while the game is on top", 0, shadowOf(nm).size());

        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Soup is ready", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back to the kitchen", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());

        Main.CancelLocalPush(8);
        assertNotNull("another seq leaves it", alarms.peekNextScheduledAlarm());
        Main.CancelLocalPush(7);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
