/*
 * Drives the in-app update prompt and ad settings from ConfigCenter values. init must run first,
 * with the activity that dialogs and store links use; it reads the cached values. pullOnce starts
 * a download until one has been started, and refresh then re-reads the values and shows a prompt
 * according to udtype. For type 2 it repeats the prompt every minute through a Timer that posts to
 * a Handler. The prompt's confirm button opens the store page named by the notice value.
 */
package org.cydadex.library.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cydadex.library.R;

public class UpdateManager {
    /**
     * Stays true until a pull is actually started, so pullOnce keeps trying while fetchConfig
     * declines because of rate limiting.
     */
    boolean firstRun = true;

    AlertDialog dialog;
    Timer timer;
    TimerTask timerTask;
    Activity activity;

    String updateType = "";
    String notice = "";
    boolean redirectEmpty;
    boolean updateFetched;
    ConfigCenter configManager;

    String chartboostId;
    String chartboostSignature;

    String adId;
    boolean chartboostAd;
    boolean adEnabled;

    boolean avidlAd;
    boolean avidlBanner;

    public void init(Activity activity) {

        this.activity = activity;

        initConfig();

        redirectEmpty = configManager.getValue("rt").isEmpty();
        updateType = configManager.getValue("udtype");

        // True whenever the ad value contains chartboost, such as a list naming several networks;
        // adEnabled is set only by refresh.
        chartboostAd = configManager.getValue("ad").contains("chartboost");
        chartboostId = configManager.getValue("cb_id_a");
        chartboostSignature = configManager.getValue("cb_id_s");

        adId = configManager.getValue("ad_id_i");
        notice = configManager.getValue("n");

        // A missing key reads as an empty string, so these flags are true only for a value equal
        // to true in any letter case.
        avidlAd = configManager.getValue("avidl_ad").equalsIgnoreCase("true");
        avidlBanner = configManager.getValue("avidl_banner").equalsIgnoreCase("true");
    }

    public void pullOnce(String url, String testUrl) {
        if (firstRun) {
            firstRun = !pullConfig(url, testUrl);
        }
    }

    public void refresh(Handler handler) {
        // updateFetched records only that a download thread started, so the values read here may
        // still be the cached ones.
        if (updateFetched) {
            // Example: ad = admob sets adEnabled true and chartboostAd false; a value naming
            // neither network disables ads and leaves chartboostAd as it was.
            if (!configManager.getValue("ad").contains("chartboost") && !configManager.getValue("ad").contains("admob")) {
                adEnabled = false;
            } else {
                chartboostAd = configManager.getValue("ad").contains("chartboost");

                adEnabled = true;
            }

            DebugLog.logModule("ad--" + configManager.getValue("ad"));

            redirectEmpty = this.configManager.getValue("rt").isEmpty();
            updateType = configManager.getValue("udtype");

            // getNoticeValue is empty when the running version is above maxv, so no prompt appears
            // in that case.
            if (!configManager.getNoticeValue().equals(""))
                showUpdate();

            if (updateType.equals("2")) {
                startTimer(handler);
            } else {
                // Any type other than 2 cancels a running repeat timer.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }

            DebugLog.logModule("update--ad--" + configManager.getValue("ad"));
            DebugLog.logModule("update--app--" + configManager.getNoticeValue());
            DebugLog.logModule("update--updateType--" + updateType);
        }
    }

    void initConfig() {
        configManager = ConfigCenter.getInstance();
    }

    public boolean pullConfig(String url, String testUrl) {
        updateFetched = configManager.fetchConfig(AppContext.getAppContext(), url, testUrl);
        return updateFetched;
    }

    public void startTimer(final Handler handler) {

        // The null check keeps repeated refresh calls from stacking timers.
        if (updateType.equals("2") && timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's own thread, so the dialog is posted to the
                    // handler instead of being built there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog();
                        }
                    });
                }
            };

            // The first prompt comes after 60000 ms, then one every 60000 ms until stopTimer or a
            // refresh with a type other than 2.
            timer.schedule(timerTask, 60000, 60000);
        }
    }

    // Called when the Activity is destroyed: the timer thread no longer holds it.
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void showUpdate() {
        if (dialog == null || !dialog.isShowing()) {
            // Type 3 gives the non-cancelable dialog and type 1 the normal one; other types show
            // nothing.
            if (updateType.equals("3")) {
                showForcedDialog();
            } else if (updateType.equals("1")) {
                showUpdateDialog();
            }
        }
    }

    public void showUpdateDialog() {
        // Skipped while a dialog is showing, so the repeating timer does not stack prompts.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            //获取Dialog布局
            LayoutInflater mInflater = LayoutInflater.from(activity);
            View view = mInflater.inflate(R.layout.update, null);
            //设置自定义Dialog布局
            builder.setView(view);
            dialog = builder.create();

            view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore();
                    dismissDialog(UpdateManager.this.dialog);
                }
            });

            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog(UpdateManager.this.dialog);
                }
            });

            dialog.setCancelable(true);

            Window w = dialog.getWindow();
            // Layout size and gravity are set on the created window before it is shown.
            w.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            w.setGravity(Gravity.CENTER);

            showDialog();
        }
    }

    public void showForcedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view = mInflater.inflate(R.layout.update, null);
        //设置自定义Dialog布局

        builder.setView(view);
        builder.setPositiveButton(org.cydadex.library.R.string.setting_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
                dismissDialog(dialog);
            }
        });

        dialog = builder.create();
        // Back presses and outside touches do not close it; only the positive button does, and it
        // opens the store first.
        dialog.setCancelable(false);
        showDialog();
    }

    public void dismissDialog(DialogInterface d) {
        d.dismiss();
    }

    public void showDialog() {
        try {
            // A failure to show, such as when the activity window is gone, is only printed.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openStore() {
        // The notice value serves as the package id of the store page.
        openMarket(configManager.getNoticeValue());
    }

    public void openMarket(String pn) {
        boolean marketFound = false;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn));

        // find all applications able to handle our intent
        final List<ResolveInfo> otherApps = AppContext.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < otherApps.size(); i++) {
            ResolveInfo otherApp = otherApps.get(i);

            // Only the Play Store package is launched directly, by explicit class name.
            if (otherApp.activityInfo.packageName.equals("com.android.vending")) {

                Intent otherAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn));

                otherAppIntent.setClassName(otherApp.activityInfo.packageName, otherApp.activityInfo.name);
                try {
                    activity.startActivity(otherAppIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set even when startActivity threw, so the web fallback is not tried after a
                // failed store launch.
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            // Without the store app, the same package opens as a web page in whatever app handles
            // the link.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pn));
            try {
                activity.startActivity(webIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public boolean isChartboost() {
        return chartboostAd;
    }

    public String getUpdateType() {
        return updateType;
    }

    public boolean isRedirectEmpty() {
        return redirectEmpty;
    }

    public String getNotice() {
        return notice;
    }

    public String getChartboostId() {
        return chartboostId;
    }

    public String getChartboostSignature() {
        return chartboostSignature;
    }

    public boolean isAvidlAd() {
        return avidlAd;
    }

    public boolean isAvidlBanner() {
        return avidlBanner;
    }
}
