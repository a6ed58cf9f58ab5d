/*
 * Shows a portrait debug screen that lists nine hard-coded reward video ad networks. Each row has
 * three marks: whether AdSwitch reports the network's SDK as present, whether the online reward
 * video config lists the network, and whether the request strategy holds a ready ad for it.
 * onCreate needs the config to be loaded first, and without it the screen closes. refreshTask
 * redraws the list every three seconds from a freshly read ready-ad map. A worker-thread request
 * fills the app status label, and tapping a ready row shows that ad and logs its callbacks,
 * including whether the watch time met the configured reward minimum.
 */
package com.beldedor.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.RewardVideoListener;
import com.beldedor.ads.adapter.video.rewarded.RewardVideoAdapter;
import com.beldedor.ads.dex.AdSwitch;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.adtype.RewardVideoConfig;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.http.HttpClientHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BeldedorRewardVideoDebugActivity extends Activity {

    /**
     * Network names copied from the config's adapter list, in config order, which isSupportedSdk
     * checks for the server column.
     */
    private ArrayList<String> supportedSdks = new ArrayList<>();

    private ListView listView;
    private DebugListAdapter adapter;

    private RequestStrategy<RewardVideoAdapter> strategy;
    private RewardVideoConfig adConfig;

    private TextView statusView;

    /**
     * Maps a network name to its adapter. The whole map is replaced from strategy.getReadyAds() on
     * create and on each refresh, and isReady reads it.
     */
    private Map<String, RewardVideoAdapter> readyAds = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only when another orientation is set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout is resolved by name at runtime through Helper, not through a generated
        // resource constant.
        setContentView(Helper.getResId(this, "layout", "ad_activity_video_debug"));

        // If the config has no reward video entry yet, a toast is shown and the activity finishes.
        // The return keeps the rest of onCreate from using a null config or strategy.
        adConfig = OnlineConfig.getInstance().getRewardedVideoConfig(AdFormat.REWARDVIDEO + "_rewarded_video");
        if (adConfig == null) {
            Toast.makeText(this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        strategy = StrategyFactory.get(adConfig);

        ArrayList<AffInfo> sdkIds = adConfig.getAdapters();
        supportedSdks.clear();
        // A null or empty adapter list leaves supportedSdks empty, so every row shows a cross in
        // the server column.
        if (sdkIds != null && !sdkIds.isEmpty()) {
            for (AffInfo sdkItem : sdkIds) {
                String unionName = sdkItem.network;
                supportedSdks.add(unionName);
            }
        }

        listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_video_debug_listView"));
        statusView = (TextView)findViewById(Helper.getResId(this, "id", "ad_video_debug_status"));

        // Rows come from the fixed getSupportedUnions list, not from the config, so networks
        // missing from the config still appear.
        adapter = new DebugListAdapter(this, getSupportedUnions());
        listView.setAdapter(adapter);

        // Loaded before the first refreshList so the first drawn rows already show readiness.
        readyAds = strategy.getReadyAds();

        // refreshList starts the three-second polling loop, and fetchStatus runs on its own on a
        // worker thread.
        refreshList();
        fetchStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending refreshTask posted by refreshList so that polling does not go on
        // after the activity is destroyed.
        Helper.removeOnMainThread(refreshTask);
    }

    /**
     * Polling step: re-reads the ready map and calls refreshList, which notifies the adapter and
     * posts this same task again after 3000 ms. The loop continues until onDestroy removes it.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            readyAds = strategy.getReadyAds();
            refreshList();
        }
    };
    private void refreshList() {
        // Notifies first, then schedules the next run, so each call both redraws and keeps the
        // loop going.
        adapter.notifyDataSetChanged();
        Helper.runOnMainThread(refreshTask, 3000);
    }

    /**
     * True only when the map has an entry for the name, the entry's adapter is non-null, and that
     * adapter reports isReady(). A missing key or a null value gives false.
     */
    private boolean isReady(String unionName) {
        if (!readyAds.isEmpty() && readyAds.containsKey(unionName)) {
            RewardVideoAdapter rewardAdapter = readyAds.get(unionName);
            if (rewardAdapter != null) {
                if (rewardAdapter.isReady()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private boolean isSupportedSdk(String unionName) {
        return supportedSdks.contains(unionName);
    }

    /**
     * Maps each known network name to its AdSwitch check. A name that matches none of the branches
     * returns false. Every call is logged, and getView calls this twice per row on each redraw.
     */
    private boolean isUnionAvailable(String unionName) {
        boolean result = false;
        if (unionName.equals("admob")) {
            result = AdSwitch.hasAdmob();
        }
        if (unionName.equals("adcolony")) {
            result = AdSwitch.hasAdcolony();
        }
        if (unionName.equals("mobvista")) {
            result = AdSwitch.hasMobvista();
        }
        if (unionName.equals("unity")) {
            result = AdSwitch.hasUnity();
        }
        if (unionName.equals("vungle")) {
            result = AdSwitch.hasVungle();
        }
        if (unionName.equals("appnext")) {
            result = AdSwitch.hasAppnext();
        }
        if (unionName.equals("applovin")) {
            result = AdSwitch.hasApplovin();
        }
        if (unionName.equals("chartboost")) {
            result = AdSwitch.hasChartboost();
        }
        if (unionName.equals("playableads")) {
            result = AdSwitch.hasPlayableads();
        }
        LogHelper.d("hasAdUnion: " + unionName + " return: " + result);

        return result;
    }

    /**
     * Color for a cross mark and for the TEST status.
     */
    private int getTestColor() {
        return 0xffcc0000;
    }

    private int getPendingColor() {
        return 0xffffff00;
    }

    /**
     * Color for a check mark and for the APPROVED status.
     */
    private int getApprovedColor() {
        return 0xff669900;
    }

    /**
     * Builds a new list of the nine names that isUnionAvailable knows, and row order follows this
     * list.
     */
    private List<String> getSupportedUnions() {
        List<String> result = new ArrayList<>();
        result.add("admob");
        result.add("adcolony");
        result.add("mobvista");
        result.add("unity");
        result.add("vungle");
        result.add("appnext");
        result.add("applovin");
        result.add("chartboost");
        result.add("playableads");

        return result;
    }

    private void fetchStatus() {
        // The HTTP GET runs on a worker thread and the result is passed back to the main thread,
        // because statusView may only be changed there.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String resp = HttpClientHelper.httpGet("http://www.adstatus.example/app/status?package_name=" + getPackageName() + "&platform=android", null);
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The label is hidden on an empty or null response, a code other than
                            // 200, an unrecognised status, or any exception during parsing.
                            if (TextUtils.isEmpty(resp)) {
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject json = new JSONObject(resp);
                            int code = json.optInt("code");
                            if (code != 200) {
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            statusView.setVisibility(View.VISIBLE);
                            JSONObject data = json.optJSONObject("data");
                            String status = data.optString("status");
                            // Each known status sets its own label text and color. For example,
                            // PENDING uses getPendingColor.
                            if (status.equals("TEST")) {
                                statusView.setText("测试");
                                statusView.setTextColor(getTestColor());
                            } else if (status.equals("PENDING")) {
                                statusView.setText("审核");
                                statusView.setTextColor(getPendingColor());
                            } else if (status.equals("APPROVED")) {
                                statusView.setText("正式");
                                statusView.setTextColor(getApprovedColor());
                            } else {
                                statusView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            statusView.setVisibility(View.GONE);
                            return;
                        }
                    }
                });
            }
        });
    }

    /**
     * Adapter over the fixed network list. Each getView recomputes all three columns from the
     * activity's current state, so notifyDataSetChanged alone refreshes them.
     */
    class DebugListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> unionNames;

        public DebugListAdapter(Context context, List<String> unions) {
            inflater = LayoutInflater.from(context);
            unionNames = unions;
        }

        private int getResId(String type, String name) {
            return Helper.getResId(BeldedorRewardVideoDebugActivity.this, type, name);
        }

        public String getUnionName(int i) {
            return unionNames.get(i);
        }

        @Override
        public int getCount() {
            return unionNames.size();
        }

        @Override
        public Object getItem(int i) {
            return getUnionName(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row shares id 0, so the list cannot rely on stable ids.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // The item layout is inflated only for a new row. Its child views are cached in a
            // ViewHolder stored as the view's tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(getResId("layout", "ad_activity_video_debug_item"), null);
                viewHolder.layout = (LinearLayout)convertView.findViewById(getResId("id", "ad_video_debug_layout"));
                viewHolder.unionText = (TextView)convertView.findViewById(getResId("id", "ad_video_debug_union"));
                viewHolder.sdkText = (TextView)convertView.findViewById(getResId("id", "ad_video_debug_sdk"));
                viewHolder.serverText = (TextView)convertView.findViewById(getResId("id", "ad_video_debug_server"));
                viewHolder.readyText = (TextView)convertView.findViewById(getResId("id", "ad_video_debug_ready"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Final so the click listener below can capture it.
            final String unionName = getUnionName(i);

            viewHolder.unionText.setText(unionName);
            viewHolder.sdkText.setText(isUnionAvailable(unionName)?"✔":"✘");
            viewHolder.sdkText.setTextColor(isUnionAvailable(unionName)?getApprovedColor():getTestColor());

            viewHolder.serverText.setText(isSupportedSdk(unionName)?"✔":"✘");
            viewHolder.serverText.setTextColor(isSupportedSdk(unionName)?getApprovedColor():getTestColor());

            viewHolder.readyText.setText(isReady(unionName)?"✔":"✘");
            viewHolder.readyText.setTextColor(isReady(unionName)?getApprovedColor():getTestColor());

            // A new listener is set on each bind and replaces the one left from the row's previous
            // position.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Readiness is checked again at click time because the map may have been
                    // replaced since the row was drawn.
                    if (isReady(unionName)) {
                        RewardVideoAdapter rewardAdapter = readyAds.get(unionName);
                        rewardAdapter.setRewardListener(new RewardVideoListener() {
                            // Time of the last open in milliseconds, where zero means no open has
                            // been seen.
                            private long openTime = 0l;
                            @Override
                            public void onRewardedVideoAdOpened() {
                                LogHelper.i(BeldedorRewardVideoDebugActivity.class.getSimpleName() + " " + unionName + " onVideoAdDisplayed");
                                openTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                // watched time in seconds, compared against the configured minimum
                                long duration = 0l;
                                if (openTime > 0) {
                                    // Whole seconds, truncated. For example, an open 4500 ms
                                    // earlier gives 4, which counts as rewarded only when the
                                    // minimum is 4 or less. openTime is reset, so a second close
                                    // without a new open counts as zero.
                                    duration = (long) (0.001 * (System.currentTimeMillis() - openTime));
                                    openTime = 0;
                                }

                                // In this screen the outcome is only logged, and no reward is
                                // granted.
                                if (duration >= adConfig.getMinRewardTime()) {
                                    LogHelper.i(BeldedorRewardVideoDebugActivity.class.getSimpleName() + " " + unionName + " onVideoAdReward");
                                } else {
                                    LogHelper.i(BeldedorRewardVideoDebugActivity.class.getSimpleName() + " " + unionName + " onVideoAdDontReward");
                                }

                                LogHelper.i(BeldedorRewardVideoDebugActivity.class.getSimpleName() + " " + unionName + " onVideoAdClosed");
                            }

                            @Override
                            public void onRewardedVideoAdClick() {
                                LogHelper.i(BeldedorRewardVideoDebugActivity.class.getSimpleName() + " " + unionName + " onVideoAdClicked");
                            }
                        });
                        // The redraw after show lets the row drop its ready mark once the adapter
                        // stops reporting ready.
                        rewardAdapter.show();
                        refreshList();
                    } else {
                        Toast.makeText(BeldedorRewardVideoDebugActivity.this, unionName + " not ready", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached child views for one inflated item layout.
         */
        class ViewHolder {
            LinearLayout layout;
            TextView unionText;
            TextView sdkText;
            TextView serverText;
            TextView readyText;
        }
    }
}
