/*
 * Reports whether more than four hours have passed since the first time this check ran on the
 * device. The first-run time is stored once in the private "user_setting" preferences under
 * "firstin", reached through App.getContext(). Later calls compare the current time against that
 * stored value.
 */
package com.calralin.cardgames.solitaire.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calralin.cardgames.solitaire.game.App;

public class RatePromptGate {

    public static boolean isRatePromptDue() {

        SharedPreferences preferences = App.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        long prevTime = preferences.getLong("firstin", 0);

        // A stored 0 means no first-run time yet, so the current time is recorded now and this
        // first call returns false.
        if (0 == prevTime) {
            SharedPreferences.Editor editor = preferences.edit();
            prevTime = System.currentTimeMillis();
            editor.putLong("firstin", prevTime);
            editor.commit();
        }
        long curTime = System.currentTimeMillis();
        long period = curTime - prevTime;
        // 4 * 60 * 60 * 1000 is 14,400,000 ms, which is four hours, and it fits in an int without
        // overflow; exactly four hours still returns false.
        if (period > (4 * 60 * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }
}
