/*
 * Arms the alarms that start BeldedorPushService and builds the notification it shows.
 * scheduleDailyPush starts a new cycle: it resets the stored start time and count, then sets a
 * wake-up alarm for the next getPushClock() hour. scheduleDelayedPush re-arms the service a given
 * number of hours from now. showPushNotification reports whether a notification was actually
 * posted, so the service counts only real pushes.
 */
package com.beldedor.ads.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.manager.config.PushSettings;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.Calendar;

public class PushScheduler {

    //记录启动时间，并计划发送第一条消息
    public static void scheduleDailyPush(Context context) {
        LogHelper.i("BeldedorPush start is called");
        // A getDay() of zero or below turns pushes off: nothing is recorded and no alarm is set.
        if (PushSettings.getDay() <= 0) {
            return;
        }
        //记录初始值
        SpHelper.putLong(context, "last_push_start_time",
                System.currentTimeMillis());
        // Resetting the count to zero gives the new cycle its full getTimes() allowance.
        SpHelper.putInt(BeldedorAdsSdk.getContext(), "last_push_count", 0);

        //计算下一次推送的时刻
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int todayHour = calendar.get(Calendar.HOUR_OF_DAY);
        //如果当前小时数已到推送的小时数，设置明天推送的小时数
        if (todayHour >= PushSettings.getPushClock()) {
            // Adds 24 hours to now first, so setting the hour afterwards lands on tomorrow's date.
            calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, PushSettings.getPushClock());
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } else {
            //否则设置今天推送的小时数
            calendar.set(Calendar.HOUR_OF_DAY, PushSettings.getPushClock());
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        long startTime = calendar.getTimeInMillis();

        Intent intent = new Intent(context, BeldedorPushService.class);
        intent.setPackage(context.getPackageName());

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at a wall-clock time and wakes the device; on newer Android, set() is
        // inexact and the system may delay delivery.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                startTime, PendingIntent.getService(context, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    //在指定小时数后再次启动推送服务
    public static void scheduleDelayedPush(Context context, int delay) {
        Intent intent = new Intent(context, BeldedorPushService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Example: delay 6 gives 6 * 60 * 60 * 1000 = 21,600,000 ms from now; 60L keeps the math
        // in long.
        long time = System.currentTimeMillis() + (delay * 60L * 60 * 1000);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    // true once the notification is shown
    public static boolean showPushNotification(Context context) {
        // Returns false while the app is in the foreground, so the caller does not count this
        // attempt.
        if (DeviceInfoHelper.isForeground(context)) {//游戏后台运行发送消息
            return false;
        }
        try {
            // An icon value of 0 means the application declares no icon, so a drawable named
            // ad_push_icon is looked up by name instead.
            int iconResId = context.getPackageManager().getApplicationInfo(context.getPackageName()
                    , 0).icon;
            if (iconResId == 0) {//无法获取到应用图标，使用自定义icon
                iconResId = Helper.getResId(context, "drawable", "ad_push_icon");
            }
            // Tapping the notification opens the package's launcher activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder mNotifyBuilder = new Notification.Builder(context);
            mNotifyBuilder.setSmallIcon(iconResId);
            mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    iconResId));
            mNotifyBuilder.setTicker(PushSettings.getTitle());
            mNotifyBuilder.setContentTitle(PushSettings.getTitle());
            mNotifyBuilder.setContentText(PushSettings.getMessage());
            mNotifyBuilder.setAutoCancel(true);
            mNotifyBuilder.setSound(defaultSoundUri);
            mNotifyBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8+ shows a notification only on a channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("beldedor_push",
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                mNotifyBuilder.setChannelId("beldedor_push");
            }
            // The fixed id 9999 makes each new push replace the previous one instead of stacking.
            notificationManager.notify(9999, mNotifyBuilder.build());
            return true;
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("BeldedorPush push: " + e.getMessage());
            return false;
        }
    }
}
