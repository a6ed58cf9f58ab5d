package com.beldedor.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.request.AdApi;
import com.beldedor.ads.resource.ResourceDirs;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// A full-screen cross-promotion ad: the first inner_ads_list entry whose two images are downloaded,
// shown as a full-screen Dialog over the resumed Activity.
public class InnerInterstitialAd {
    private long cacheDuration; // the config's auto_close
    private String placement;
    private String displayName;
    private InnerInterstitialListener listener;

    private AdEntry adEntry;
    private Bitmap landscapeImage;
    private Bitmap portraitImage;
    private Dialog dialog;

    // The ad shows on the resumed Activity, so the given (app) context is not kept.
    public InnerInterstitialAd(Context context) {
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return adEntry != null;
    }

    public void load() {
        adEntry = null;
        ArrayList<AdEntry> entries = AdConfig2.getInstance().getAdapters();
        if (entries != null) {
            for (AdEntry entry : entries) {
                Bitmap landscape = decodeCached(entry.imgH);
                Bitmap portrait = decodeCached(entry.imgV);
                if (landscape != null && portrait != null) {
                    adEntry = entry;
                    landscapeImage = landscape;
                    portraitImage = portrait;
                    break;
                }
            }
        }

        if (listener != null) {
            if (isLoaded()) {
                listener.onLoaded();
            } else {
                listener.onError(1);
            }
        }
    }

    public void show() {
        final Activity activity = getResumedActivity();
        if (activity == null) {
            LogHelper.e("InnerInterstitialAd show: no resumed Activity");
            return;
        }
        final AdEntry adItem = adEntry;
        adEntry = null; // one show per load

        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (DeviceInfoHelper.getOrientation(activity).equals("l")) {
            imageView.setImageBitmap(landscapeImage);
        } else {
            imageView.setImageBitmap(portraitImage);
        }
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleView = new TextView(activity);
        titleView.setText(adItem.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        layout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        TextView closeView = new TextView(activity);
        closeView.setText("\u2715");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(24);
        closeView.setPadding(24, 24, 24, 24);
        layout.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });

        final Dialog shown = dialog;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdApi.sendAdClickEvent(adItem.clickCallback);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.marketUrl));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogHelper.w("no app opens " + adItem.marketUrl, e);
                }

                if (listener != null) {
                    listener.onClicked();
                }

                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("__aff_info", displayName);
                logMap.put("__ad_id", placement);
                logMap.put("__click_pkg", adItem.packageName);
                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(logMap).log();

                shown.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });

        dialog.show();

        if (listener != null) {
            listener.onDisplayed();
        }

        try {
            JSONObject adObj = new JSONObject();
            adObj.put("__show_pkg", adItem.packageName);
            adObj.put("__show_order", 1);
            JSONArray innerShowAdArray = new JSONArray();
            innerShowAdArray.put(adObj);

            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("__aff_info", displayName);
            logMap.put("__ad_id", placement);
            logMap.put("__show_offer", innerShowAdArray.toString());
            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(logMap).log();
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
        }
    }

    public void destroy() {
        adEntry = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // The Dialog needs an Activity window; the adapter only has the app context, so take the
    // Activity that ActivityThread does not mark as paused (as PolyProxy finds the game Activity).
    private static Activity getResumedActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(activityThread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
        }
        return null;
    }

    // The downloaded image of this url, or null while it is not on disk.
    private static Bitmap decodeCached(String url) {
        File file = ResourceDirs.getCacheFile(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
