package com.ixnevio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** G15: a "com.ixnevio.notification" broadcast posts its title and text unless the game is in front; stored ones are scheduled at boot. */
@RunWith(RobolectricTestRunner.class)
public class NotifBroadCastTest {

    @Test
    public void theBroadcastPostsANotificationThatOpensTheGameUnlessItIsInFront() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Energy full").putExtra("content", "Come back!"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.ixnevio.gamecenter.GameCenterActivity", open.getComponent().getClassName());

        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, "com.ixnevio.gamecenter.GameCenterActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Energy full").putExtra("content", "Again"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        assertTrue(n.getSmallIcon() != null);
    }

    @Test
    public void storedNotificationsAreScheduledAtBootAndPostedAtTheirTime() {
        Application app = RuntimeEnvironment.getApplication();
        long at = System.currentTimeMillis() + 3600000L;
        SharePreferenceUtl.putValue(app, String.valueOf(at), "Your crops are ready");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertTrue(SharePreferenceUtl.getKeyValues(app).isEmpty());

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Your crops are ready", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
