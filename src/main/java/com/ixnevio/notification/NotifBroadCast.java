/*
 * Turns stored schedule entries into daily alarms and posts local notifications. On boot,
 * setAlarmTime reads every entry of the "com.ixnevio" preferences, where each key is a time in
 * epoch milliseconds and each value is the text, hands each entry to putAlarm, then clears them
 * all. putAlarm posts at once for times already past, and otherwise sets a daily repeating alarm
 * that broadcasts "com.ixnevio.notification" back to this receiver. That broadcast posts a
 * notification titled with the app name unless the app is in the foreground.
 */
package com.ixnevio.notification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixnevio.gamecenter.ResourceUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives boot and "com.ixnevio.notification" broadcasts. For the latter it posts the carried
 * title and content unless this app is in front.
 */
public class NotifBroadCast extends BroadcastReceiver
{
	/**
	 * Request code for each alarm PendingIntent. Raising it per alarm keeps them distinct, since
	 * intents differing only in extras would otherwise share one PendingIntent, and setting an
	 * alarm with it replaces the earlier alarm. It starts again at 1 when the process restarts.
	 */
	private static int requestCode = 1;
	private static final String PATH_ACTIVITY = "com.ixnevio.gamecenter.GameCenterActivity";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		System.out.println("onReceive");
		String action = intent.getAction();
		// Only the boot action and "com.ixnevio.notification" are handled; any other action is
		// ignored.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			System.out.println("NotifBroadCast ACTION_BOOT_COMPLETED");
			setAlarmTime(context);
		} else if (action.equals("com.ixnevio.notification"))
		{
			System.out.println("NotifBroadCast onReceive:" + intent.getStringExtra("title") + ":" + intent.getStringExtra("content"));
			if(isTopActivity(context) == true)
			{					
				System.out.println("NotifBroadCast isTopActivity exit");
				return;
			}
			sendNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
			// Removes the preference entry whose key equals the title string.
			SharePreferenceUtl.removeKey(context, intent.getStringExtra("title"));
		}
	}

	private void setAlarmTime(Context context)
	{
		Map<String, String> map = SharePreferenceUtl.getKeyValues(context);
		System.out.println("NotifBroadCast map:" + map);
		Set<String> keySet = map.keySet();
		for (String key : keySet)
		{
			System.out.println("key:" + key);
			System.out.println("content:" + map.get(key));
			// Each key must parse as a long; Long.valueOf throws NumberFormatException for any
			// other key.
			putAlarm(context, map.get(key), Long.valueOf(key).longValue());
		}
		System.out.println("NotifBroadCast clear");
		// Clearing after scheduling means entries are read only once, and alarms set here do not
		// survive the next reboot unless entries are stored again.
		SharePreferenceUtl.clear(context);
	}

	private void sendNotification(Context context, String title, String content)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
	    String pkgName = context.getPackageName();
	    intent.setComponent(new ComponentName(pkgName, PATH_ACTIVITY));
	    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context
	    // outside any task; tapping the notification opens GameCenterActivity of this package.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		// Android 8.0 and later require a channel, so this branch creates channel "10001" before
		// building. The lower branches build without one, and only the pre-7.0 branch adds inbox
		// style, auto-cancel and default sound, vibration and lights.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel("10001", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			// Configure the notification channel.
			channel.setDescription("Channel description");
			channel.setLightColor(Color.RED);
			manager.createNotificationChannel(channel);
			Notification.Builder mBuilder = new Notification.Builder(context, "10001");
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(content);
			mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setContentIntent(contentIntent);
	
			Notification notification = mBuilder.build();
			// The id is the current time cast to int, so separate notifications get different ids
			// and do not replace each other unless they are posted within the same millisecond.
			manager.notify((int) System.currentTimeMillis(), notification);			
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			// Do something for nougat and above versions
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(contentIntent);
            Notification	notification = mBuilder.build();
    		manager.notify((int) System.currentTimeMillis(), notification);
		}
		else
		{			
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
    		mBuilder.setContentText(content);
    		mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
    		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
    		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();  
    		style.setBigContentTitle(title)
            // 用内容去填充整个通知  
            .addLine(content);
    		mBuilder.setStyle(style);
    		
    		mBuilder.setAutoCancel(true);
    		mBuilder.setContentIntent(contentIntent);
    		mBuilder.setDefaults(Notification.DEFAULT_ALL);
    		
    		Notification notification = mBuilder.build();
    		manager.notify((int) System.currentTimeMillis(), notification);
		}
	}

	private void putAlarm(Context context, String content, long time)
	{
		System.out.println("NotifBroadCast putAlarm:" + content + " " + time);
		// A time already past is not scheduled but posted at once, titled with the app name.
		if (System.currentTimeMillis() > time)
		{
			System.out.println("System.currentTimeMillis() > time");			
			System.out.println("R.string.ixnevio_app_name:" + context.getString(ResourceUtils.getStringId(context, "app_name")));
			sendNotification(context, context.getString(ResourceUtils.getStringId(context, "app_name")), content);
		} else
		{
			System.out.println("AlarmManager am = (AlarmManager) context");
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent();
			i.setAction("com.ixnevio.notification");
			i.setPackage(context.getPackageName());
			i.putExtra("title", context.getString(ResourceUtils.getStringId(context, "app_name")));
			i.putExtra("content", content);
			PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_IMMUTABLE);
			requestCode++;
			System.out.println("am.set(AlarmManager.RTC_WAKEUP, time, pi);");
			// Fires first at time, waking the device, then repeats every day until the alarm is
			// cancelled.
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);
		}
	}

	/**
	 * True when this package's process is in the foreground. Since Android 5.0 getRunningTasks
	 * lists only the app's own tasks, so the process importance is asked instead.
	 */
	protected static boolean isTopActivity(Context context)
	{
		 
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	 
	    String packageName = context.getApplicationInfo().packageName;
	    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
	    // A null process list counts as not in front, so the notification is posted.
	    for (int i = 0; processes != null && i < processes.size(); i++)
	    {
	        System.out.println("--"+packageName+"-------------包名-----------"+processes.get(i).processName);
	        //如果当前前台程序和本程序相同就在本程序中处理
	        if(packageName.equals(processes.get(i).processName)
	                && processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
	        { 
	            return true;
	        }
	    }
	    return false;
	}
}
