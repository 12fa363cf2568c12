/*
 * Sends broadcasts to the app under Robolectric and checks what the NotificationManager and
 * AlarmManager shadows record. gameInFront() sets the app's process importance, and each test
 * starts with the game behind other apps. The tests vary the running tasks and the process
 * importance to find which combination suppresses a notification. The boot test stores a
 * notification, fires the alarm scheduled for it and expects it posted.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A "com.ixnevio.notification" broadcast posts its title and text unless the game is in front; stored ones are scheduled at boot. */
@RunWith(RobolectricTestRunner.class)
public class NotifBroadCastTest {

    /** The game's process, in front or behind other apps. */
    private static void gameInFront(boolean front) {
        Application app = RuntimeEnvironment.getApplication();
        // A single process entry for the app under the current pid; it replaces any earlier list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // The foreground and cached importance values are the two states that these tests compare.
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Before
    public void gameBehind() {
        gameInFront(false);
    }

    @Test
    public void theBroadcastPostsANotificationThatOpensTheGameUnlessItIsInFront() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Energy full").putExtra("content", "Come back!"));
        // Receivers run on the main looper, so it must be idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent is expected to open the game's activity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.ixnevio.gamecenter.GameCenterActivity", open.getComponent().getClassName());

        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, "com.ixnevio.gamecenter.GameCenterActivity");
        // Both the top task and the process importance now say the game is in front.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        gameInFront(true);
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Energy full").putExtra("content", "Again"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, so the second broadcast posted nothing new.
        assertEquals(1, shadowOf(manager).size());
        assertTrue(n.getSmallIcon() != null);
    }

    /** Since Android 5.0 the running tasks are only the app's own: the game's task stays when it goes behind. */
    @Test
    public void aGameBehindOtherAppsWithItsTaskLeftGetsTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, "com.ixnevio.gamecenter.GameCenterActivity");
        // Only the task list is set; the process keeps the cached importance from gameBehind(),
        // and a notification is still expected.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(own));
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Energy full").putExtra("content", "Come back!"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void storedNotificationsAreScheduledAtBootAndPostedAtTheirTime() {
        Application app = RuntimeEnvironment.getApplication();
        // One hour from now, in milliseconds.
        long at = System.currentTimeMillis() + 3600000L;
        // The key is the trigger time as a decimal string, and the value is the notification text.
        SharePreferenceUtl.putValue(app, String.valueOf(at), "Your crops are ready");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // The stored entry is expected to be removed once its alarm is scheduled.
        assertTrue(SharePreferenceUtl.getKeyValues(app).isEmpty());

        // Firing the alarm delivers its intent, and idling lets the receiver post the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Your crops are ready", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
