package com.beldedor.ads.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.beldedor.ads.manager.config.PushSettings;
import com.beldedor.ads.tool.SpHelper;

import java.util.Calendar;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushSchedulerTest {
    static final long HOUR = 3600_000L;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void configSchedulesPushServiceAtPushClock() throws Exception {
        StandIn.waitFor(() -> alarm(true) != null && PushSettings.getPushClock() == 20);
        ScheduledAlarm a = alarm(true);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertTrue(shadowOf(a.operation).isServiceIntent());
        assertTrue(shadowOf(a.operation).isImmutable());
        assertEquals(BeldedorPushService.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertBetween(a.getTriggerAtMs() - System.currentTimeMillis(), 0, 24 * HOUR);
    }

    @Test
    public void dailyPushGoesToTheNextPushClockHour() throws Exception {
        StandIn.waitFor(() -> alarm(true) != null && PushSettings.getPushClock() == 20);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        PushSettings.setPushClock((hour + 1) % 24);
        PushScheduler.scheduleDailyPush(ctx());
        assertBetween(alarm(true).getTriggerAtMs() - System.currentTimeMillis(), 0, HOUR);
        PushSettings.setPushClock(hour);
        PushScheduler.scheduleDailyPush(ctx());
        assertBetween(alarm(true).getTriggerAtMs() - System.currentTimeMillis(), 23 * HOUR, 24 * HOUR);
        PushSettings.setPushClock(20);
        PushScheduler.scheduleDailyPush(ctx());
    }

    @Test
    public void serviceNotifiesOnlyAfterDayDaysInBackground() throws Exception {
        StandIn.waitFor(() -> alarm(true) != null && PushSettings.getPushClock() == 20);
        NotificationManager nm = ctx().getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        startService(now - 2 * 24 * HOUR, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertNull(shadowOf(nm).getNotification(9999));
        startService(now - 12 * HOUR, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertNull(shadowOf(nm).getNotification(9999));
        assertBetween(alarm(false).getTriggerAtMs() - now, 24 * HOUR - 1, 24 * HOUR + 60_000);
        startService(now - 2 * 24 * HOUR, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Notification n = shadowOf(nm).getNotification(9999);
        assertEquals("Solitaire", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new deal is waiting.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(n.contentIntent).isImmutable() && shadowOf(alarm(false).operation).isImmutable());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }

    static void startService(long lastStart, int importance) {
        SpHelper.putLong(ctx(), "last_push_start_time", lastStart);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(ctx().getPackageName(), Process.myPid(), null);
        p.importance = importance;
        shadowOf(ctx().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
        Robolectric.buildService(BeldedorPushService.class).create().startCommand(0, 1);
    }

    // the daily alarm's intent names the package, the delayed one's does not
    static ScheduledAlarm alarm(boolean daily) {
        for (ScheduledAlarm a : shadowOf(ctx().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ((shadowOf(a.operation).getSavedIntent().getPackage() != null) == daily) return a;
        }
        return null;
    }

    static void assertBetween(long v, long min, long max) {
        assertTrue(min + " < " + v + " <= " + max, v > min && v <= max);
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

}
