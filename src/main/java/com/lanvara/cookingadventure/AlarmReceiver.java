/*
 * Schedules, cancels and shows local notifications for a Unity game. startAlarm registers a
 * one-shot RTC_WAKEUP broadcast back to this receiver, carrying title and label extras and keyed
 * by the request id. cancelAlarm rebuilds the same PendingIntent from that id and cancels it.
 * onReceive posts a notification that opens UnityPlayerActivity, unless that activity is already
 * on top. startAlarm and cancelAlarm both read UnityPlayer.currentActivity, so they need a live
 * Unity activity.
 */
package com.lanvara.cookingadventure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    //시간을 입력받아서 알람을 등록할 것이다.
    public void startAlarm(String name, String title, String label, int secondsFromNow, int reqeust_id) {

		Activity act = UnityPlayer.currentActivity;

		//현재 시간에 입력받은 초를 더한다.
		Calendar c = Calendar.getInstance();
		// For example, secondsFromNow 3600 fires one hour from now; zero or negative values give a
		// time already passed, which AlarmManager fires at once.
		c.add(Calendar.SECOND, secondsFromNow);

		//Calendar를 milliseconds 형태로 바꾼다.
		long alarmTime = c.getTimeInMillis();

		//AlarmManager 객체를 얻는다.
		AlarmManager am =  (AlarmManager) act.getSystemService(act.ALARM_SERVICE);

		// Extras play no part in PendingIntent matching, so reqeust_id alone decides which earlier
		// alarm this replaces; FLAG_UPDATE_CURRENT gives that alarm these extras.
		Intent intent = new Intent(act, AlarmReceiver.class);

		//putExtra로 넘겨야 할 값을 넣는다.
		intent.putExtra("name", name);
		intent.putExtra("title", title);
		intent.putExtra("label", label);

		//RTC_WAKEUP으로 설정한다.
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(act, reqeust_id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void cancelAlarm(int reqeust_id) {

		Activity act = UnityPlayer.currentActivity;

		AlarmManager am =  (AlarmManager) act.getSystemService(act.ALARM_SERVICE);

		// This must match startAlarm's intent and request code; extras are ignored in the match,
		// so none are needed.
		Intent intent = new Intent(act, AlarmReceiver.class);

        // FLAG_NO_CREATE returns null when no alarm exists for this id, so an unknown id is a
        // no-op.
        PendingIntent pending = PendingIntent.getBroadcast(act, reqeust_id, intent, PendingIntent.FLAG_NO_CREATE);
        if(pending != null)
        {
            am.cancel(pending);
            // Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups for this id
            // return null.
            pending.cancel();
        }
    }

	@Override
    @SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {	
        // No notification is shown while the game is in the foreground.
        if(isTopActivity(context) == true)
        {
            return;
        }

		//입력받은 알람을 수신받는다. 여기서는 Notification을 생성한다.
		Bundle bb = intent.getExtras();

        // If UnityPlayerActivity cannot be loaded, the method returns without posting anything.
        try {
            context.getClassLoader().loadClass("com.lanvara.cookingadventure.UnityPlayerActivity");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, UnityPlayerActivity.class), 0);

        //실제 Notification 작업을 담당한다.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(mPendingIntent);
        builder.setAutoCancel(true);
        builder.setContentTitle(bb.getString("title"));
        builder.setContentText((String) bb.get("label"));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces any earlier one still shown.
        nm.notify(0, builder.build());
	}
    
    private boolean isTopActivity(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task, the foreground one, is returned; its top activity's class name decides
        // the result.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

        for(ActivityManager.RunningTaskInfo info: runningTaskInfo){
            if(info.topActivity.getClassName().equals("com.lanvara.cookingadventure.UnityPlayerActivity")){
                return true;
            }
        }
        return false;
    }
}
