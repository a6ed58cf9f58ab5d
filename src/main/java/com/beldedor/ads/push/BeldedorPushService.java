/*
 * Decides, on each alarm, whether to show a re-engagement notification, using the start time and
 * push count that PushScheduler.scheduleDailyPush stores in shared preferences. Once more than
 * PushSettings.getDay() days have passed since that start time, each run tries one notification
 * and re-arms itself after getLimit() hours while the count stays below getTimes(). Before that
 * point it only rechecks in 24 hours. No further alarm is set once the count reaches the limit or
 * an exception is caught.
 */
package com.beldedor.ads.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beldedor.ads.manager.config.PushSettings;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;

public class BeldedorPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it does its work only in
        // onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            //读取上次记录的时间和已推送次数
            long lastStartTime = SpHelper.getLong(getApplicationContext(),
                    "last_push_start_time");
            int lastPushCount = SpHelper.getInt(getApplicationContext(),
                    "last_push_count");
            // Example: with getDay() 3 the threshold is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms;
            // the 24L keeps the product in long arithmetic so it cannot overflow int.
            if (System.currentTimeMillis() - lastStartTime > PushSettings.getDay() * 24L * 60 * 60 * 1000) {
                LogHelper.i("距离记录的上次登录时间超过" + PushSettings.getDay() + "天，发推送消息");
                // a push not shown (app in the foreground) does not count
                if (PushScheduler.showPushNotification(getApplicationContext())) {
                    lastPushCount++;
                }
                // The count is written back even when no notification was shown, so the stored
                // value always matches what the next run reads.
                SpHelper.putInt(getApplicationContext(), "last_push_count",
                        lastPushCount);
                if (lastPushCount < PushSettings.getTimes()) {
                    LogHelper.i(lastPushCount + "次发送，" + PushSettings.getLimit() + "小时后，再次发推送");
                    PushScheduler.scheduleDelayedPush(getApplicationContext(), PushSettings.getLimit());
                }
            } else {
                LogHelper.i("距离记录的上次登录时间不到" + PushSettings.getDay() + "天，24小时后再次检查");
                PushScheduler.scheduleDelayedPush(getApplicationContext(), 24);
            }
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("BeldedorPushService onStartCommand: "
                    + e.getMessage());
        }
        // Not sticky: if the process is killed the system does not restart the service, and the
        // next alarm starts it again.
        return START_NOT_STICKY;
    }
}
