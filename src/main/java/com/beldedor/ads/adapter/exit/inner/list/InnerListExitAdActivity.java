/*
 * Shows a full-screen exit dialog that lists ads and reports the user's choice to a listener.
 * onCreate reads the intent extras and looks up an ExitAdWrapper by the "name" extra. From the
 * wrapper it takes the ad list, the bitmap cache and the listener. It then builds the views, fires
 * onDisplayed and logs a show event. Button clicks call the listener's onClickMore, onExit or
 * onCancel, and onDestroy calls onClosed whenever a listener exists. Layouts and view ids are
 * resolved by name at runtime through Helper.getResId.
 */
package com.beldedor.ads.adapter.exit.inner.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.adapter.exit.inner.ExitInnerListener;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for all four controls and tells them apart by resolved view id.
 */
public class InnerListExitAdActivity extends Activity implements View.OnClickListener {
    private ExitAdWrapper adWrapper;

    /**
     * Both collections start empty, so when no wrapper is found the tracking loop and the adapter
     * work on empty data instead of null.
     */
    private ArrayList<AdEntry> adList = new ArrayList<>();
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private ExitInnerListener exitListener;
    /**
     * Read from the intent with a default of false; it only decides whether the more button is
     * visible.
     */
    private boolean showMore;
    private String affJson;
    private String placement;

    private ImageView closeButton;
    private ListView listView;
    private Button moreButton, yesButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setupViews inflates the layout so the dialog opens without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");

            showMore = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");

            LogHelper.i("退出列表广告，是否显示更多按钮：" + showMore);

            // If no wrapper is registered under this name, the listener stays null, every callback
            // below is skipped and the list stays empty.
            adWrapper = ExitAdWrapper.get(name);
            if (null != adWrapper) {
                exitListener = adWrapper.getListener();

                adList = adWrapper.getAdList();
                bitmapCache = adWrapper.getBitmapCache();
            }

            setupViews();

            if (null != exitListener) {
                exitListener.onDisplayed();
            }

            // 展示统计
            JSONArray innerShowAdArray = new JSONArray();

            // Positions are 1-based; for ads A then B the array is
            // [{"__show_pkg":A,"__show_order":1},{"__show_pkg":B,"__show_order":2}].
            for (int i = 0; i < adList.size(); i++) {
                AdEntry adItem = adList.get(i);

                JSONObject adObj = new JSONObject();
                adObj.put("__show_pkg", adItem.packageName);
                adObj.put("__show_order", i + 1);

                innerShowAdArray.put(adObj);
            }

            LogHelper.i("退出列表广告，显示的广告顺序：" + innerShowAdArray);

            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("__aff_info", affJson);
            logMap.put("__ad_id", placement);
            logMap.put("__show_offer", innerShowAdArray.toString());

            // One event per display, carrying the affiliate info, the placement and the serialized
            // order array.
            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(logMap).log();

        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("InnerListExitAdActivity onCreate: " + e.getMessage());

            finish();
        }

    }

    private void setupViews() {
        try {
            setContentView(Helper.getResId(this, "layout", "ad_activity_exit_list"));

            closeButton = (ImageView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_close"));
            listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_list"));

            moreButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_more"));
            yesButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_yes"));
            cancelButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_list_button_cancel"));

            closeButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // The adapter gets the same cache and listener plus the tracking values, so list rows
            // share state with this screen.
            ExitListAdapter adapter = new ExitListAdapter(this, adList);
            adapter.setBitmapCache(bitmapCache);
            adapter.setListener(exitListener);
            adapter.setAffJson(affJson);
            adapter.setPlacement(placement);

            listView.setAdapter(adapter);

            if (showMore) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still reserves the button's space in the layout, so the other buttons
                // keep their positions.
                moreButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("InnerListExitAdActivity layout: " + e.getMessage());

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, and onCancel runs before the default handling closes the
        // activity.
        if (null != exitListener) {
            exitListener.onCancel();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_more")) {
            Intent intent = new Intent(this, AppsAdsActivity.class);
            // Opens the app list without finishing, so this dialog stays underneath.
            startActivity(intent);

            if (null != exitListener) {
                exitListener.onClickMore();
            }
        } else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_yes")) {
            if (null != exitListener) {
                exitListener.onExit();
            }

            finish();
        } else if (v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_button_cancel")
                || v.getId() == Helper.getResId(this, "id", "ad_inner_exit_list_close")) {
            if (null != exitListener) {
                exitListener.onCancel();
            }

            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-inflates the layout for the new configuration and rebuilds the adapter from the
        // stored fields; the show event and onDisplayed are not repeated.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destruction, so after onExit or onCancel the listener also receives
        // onClosed.
        if (null != exitListener) {
            exitListener.onClosed();
        }
    }

}
