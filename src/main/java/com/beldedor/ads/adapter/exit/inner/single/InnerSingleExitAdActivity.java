/*
 * Shows a full-screen exit ad for one ad entry, looked up by a name passed in the launching
 * intent. The entry's wrapper supplies the listener, the ad data and the portrait and landscape
 * images; setupViews builds the screen from them and runs again on configuration changes. Opening
 * the activity logs a show event. Tapping the image sends the click callback, opens the store link
 * and logs a click. The other buttons open the full ad list, confirm exit or cancel, and each path
 * reports to the listener, with onClosed always sent when the activity is destroyed.
 */
package com.beldedor.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.request.AdApi;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerSingleExitAdActivity extends Activity implements View.OnClickListener {

    /**
     * Looked up from the name extra; when nothing is registered under that name, this field and
     * adItem stay null.
     */
    private InnerSingleExitAd adWrapper;

    private AdEntry adItem;
    private ExitInnerListener exitListener;
    private boolean showMore;
    private String affJson;
    private String placement;

    private ImageView adImage;
    private Button moreButton, yesButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");

            // showMore defaults to false, so the more button stays hidden unless the caller asks
            // for it.
            showMore = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");

            LogHelper.i("退出大图广告，是否显示更多按钮：" + showMore);

            adWrapper = InnerSingleExitAd.get(name);
            if (null != adWrapper) {
                exitListener = adWrapper.getListener();
                adItem = adWrapper.getAdEntry();
            }

            // Setup runs before the show event, so a view error finishes the activity while the
            // show log below still runs.
            setupViews();

            if (null != exitListener) {
                exitListener.onDisplayed();
            }

            // 展示统计
            JSONArray innerShowAdArray = new JSONArray();
            JSONObject adObj = new JSONObject();
            // A null adItem throws here, which sends control to the catch block and finishes the
            // activity.
            adObj.put("__show_pkg", adItem.packageName);
            // Only one ad is shown, so its position is always 1.
            adObj.put("__show_order", 1);

            innerShowAdArray.put(adObj);

            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("__aff_info", affJson);
            logMap.put("__ad_id", placement);
            // The shown offers go out as a JSON array string holding one object.
            logMap.put("__show_offer", innerShowAdArray.toString());

            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(logMap).log();

        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("InnerSingleExitAdActivity onCreate: " + e.getMessage());

            finish();
        }

    }

    private void setupViews() {
        try {
            setContentView(Helper.getResId(this, "layout", "ad_activity_exit_single"));

            adImage = (ImageView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_image"));

            moreButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_more"));
            yesButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_yes"));
            cancelButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel"));

            adImage.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // "l" selects the landscape image; any other value falls back to the portrait one.
            if (DeviceInfoHelper.getOrientation(this).equals("l")) {
                // 横屏
                adImage.setImageBitmap(adWrapper.getLandscapeImage());
            } else {
                // 竖屏
                adImage.setImageBitmap(adWrapper.getPortraitImage());
            }

            if (showMore) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons stay
                // in the same place.
                moreButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("InnerSingleExitAdActivity layout: " + e.getMessage());

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel before the default handling finishes the activity, and onDestroy
        // then also reports onClosed.
        if (null != exitListener) {
            exitListener.onCancel();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on each click rather than being fixed constants.
        if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_image")) {
            AdApi.sendAdClickEvent(adItem.clickCallback);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.marketUrl));
            // The click callback and the listener run even when no app can open the store link;
            // that case is only logged.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogHelper.w("no app opens " + adItem.marketUrl, e);
            }

            if (null != exitListener) {
                exitListener.onClicked();
            }

            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("__aff_info", affJson);
            logMap.put("__ad_id", placement);
            logMap.put("__click_pkg", adItem.packageName);

            TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(logMap).log();
        } else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_more")) {
            // This activity is not finished, so the exit ad is still there when the ad list is
            // closed.
            Intent intent = new Intent(this, AppsAdsActivity.class);
            startActivity(intent);

            if (null != exitListener) {
                exitListener.onClickMore();
            }
        } else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_yes")) {
            if (null != exitListener) {
                exitListener.onExit();
            }

            finish();
        } else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel")) {
            if (null != exitListener) {
                exitListener.onCancel();
            }

            finish();
        }
    }

    /**
     * Called when the activity handles the change itself, so the layout is not recreated by the
     * system.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-inflates the layout, re-binds the click listeners and picks the image that matches
        // the new orientation.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Runs after every exit path, including yes, cancel, back and a setup error, so listeners
        // get onClosed after any earlier callback.
        super.onDestroy();

        if (null != exitListener) {
            exitListener.onClosed();
        }
    }

}
