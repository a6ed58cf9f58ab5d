/*
 * Shows a debug screen with one row for every interstitial placement key in the online config.
 * Each row has, for each of five ad networks, three marks: whether the network's SDK switch is on,
 * whether the placement's config lists the network, and whether a loaded adapter for it is ready.
 * onCreate builds the list from OnlineConfig, starts a three-second redraw loop through
 * refreshAdapter and refreshTask, and calls fetchStatus once. fetchStatus reads an app status over
 * HTTP on a worker thread and shows it in statusView on the main thread. Tapping a network's area
 * in a row shows that network's ad if it is ready, and onDestroy removes refreshTask to end the
 * loop.
 */
package com.beldedor.ads.wrapper.interstitial;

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

import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.adapter.interstitial.providers.InterstitialAdapter;
import com.beldedor.ads.dex.AdSwitch;
import com.beldedor.ads.manager.adtype.InterstitialConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.http.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BeldedorInterstitialDebugActivity extends Activity {
    /**
     * listView, adapter and statusView are assigned only in onCreate's branch where the configs
     * have loaded; otherwise the activity finishes before they are used.
     */
    private ListView listView;
    private PlacementAdapter adapter;
    /**
     * statusView is hidden when the status request gives an empty body, a code other than 200, an
     * unknown status or a parse error; it is visible only for TEST, PENDING or APPROVED.
     */
    private TextView statusView;

    /**
     * Colour for a negative result: every ✘ mark and the TEST status label use it.
     */
    private int testColor(){
        return 0xFFCC0000;
    }

    /**
     * Colour used only for the PENDING status label.
     */
    private int pendingColor(){
        return 0xFFFFFF00;
    }

    /**
     * Colour for a positive result: every ✔ mark and the APPROVED status label use it.
     */
    private int approvedColor(){
        return 0xFF669900;
    }

    /**
     * The blocking HTTP GET runs on a worker thread, and the parsing and view updates are posted
     * back to the main thread, because statusView may only be touched there.
     */
    private void fetchStatus(){
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The query carries this app's package name and a fixed platform value; the body
                // is then read as JSON with a numeric code and a data object holding a status
                // string.
                final String url = "http://api.status.example/app/status?package_name=" + getPackageName() + "&platform=android";
                final String response = HttpClientHelper.httpGet(url, null);

                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // TextUtils.isEmpty treats null and empty alike, so either kind of
                            // response hides the status view instead of leaving old text on
                            // screen.
                            if(TextUtils. isEmpty(response)){
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject jo = new JSONObject(response);
                            // optInt yields 0 when code is absent, so a missing code takes the
                            // same path as any other code that is not 200.
                            int code = jo.optInt("code");
                            if(code != 200){
                                statusView.setVisibility(View.GONE);
                                return;
                            }
                            statusView.setVisibility(View.VISIBLE);
                            // If data is absent, jo becomes null and the next line throws; the
                            // catch below then hides the view.
                            jo = jo.optJSONObject("data");
                            String status = jo.optString("status");

                            // Each known status sets both a label and a colour; any other value,
                            // including a missing status field, hides the view.
                            if(status.equals("TEST")){
                                statusView.setText("测试");
                                statusView.setTextColor(testColor());
                            }else if(status.equals("PENDING")){
                                statusView.setText("审核");
                                statusView.setTextColor(pendingColor());
                            }else if(status.equals("APPROVED")){
                                statusView.setText("正式");
                                statusView.setTextColor(approvedColor());
                            }else{
                                statusView.setVisibility(View.GONE);
                            }

                        }catch(Exception e){
                            // Any parse failure ends in the hidden state, so the screen never
                            // shows a half-set status.
                            statusView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Only the network name decides the result. Unknown names stay false, inner needs no switch,
     * and fbn reads the Facebook switch, so the SDK marks for fbn and facebook always match.
     */
    private boolean isAdUnionReady(String placement, String network) {
        boolean hasAdUnion = false;

        if (network.equals("admob")) {
            hasAdUnion = AdSwitch.isAdmobEnabled();
        }
        if (network.equals("facebook")) {
            hasAdUnion = AdSwitch.isFacebookEnabled();
        }
        if (network.equals("inner")) {
            hasAdUnion = true;
        }

        if (network.equals("fbn")) {
            hasAdUnion = AdSwitch.isFacebookEnabled();
        }

        if (network.equals("vungle")) {
            hasAdUnion = AdSwitch.isVungleEnabled();
        }

        LogHelper.d("hasAdUnion: " + network + " return: " + hasAdUnion);

        return hasAdUnion;
    }

    /**
     * True when the placement's config has at least one adapter entry with this network name. A
     * missing config or an empty list gives false. Only the config is checked here, not whether an
     * ad has loaded.
     */
    private boolean isPlacementListed(String placement, String network) {
        InterstitialConfig config = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if(config != null){
            ArrayList<AffInfo> aiList = config.getAdapters();
            if(aiList != null && !aiList.isEmpty()){
                for(AffInfo ai : aiList){
                    if(ai.network.equals(network)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks the same entries as isPlacementListed. For each entry whose network matches, it looks
     * up that entry's key in the strategy's map of ready ads and asks the adapter found there
     * whether it is ready. The first ready one returns true, so a ✔ here means the network is both
     * listed and loaded.
     */
    private boolean isPlacementReady(String placement, String network) {
        InterstitialConfig config = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if(config != null){
            // The map comes from the strategy built for this config. It is keyed by
            // AffInfo.getKey(), and its values are cast to InterstitialAdapter below.
            Map adapters = StrategyFactory.get(config).getReadyAds();

            ArrayList<AffInfo> aiList = config.getAdapters();
            if(aiList != null && !aiList.isEmpty()){
                for(AffInfo ai : aiList){
                    if(ai.network.equals(network)){
                        String unionKey = ai.getKey();

                        if (!adapters.isEmpty()) {
                            if (adapters.containsKey(unionKey)) {
                                InterstitialAdapter adapter = (InterstitialAdapter) adapters.get(unionKey);
                                if (adapter != null && adapter.isReady()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Repeats isPlacementReady's lookup. For each matching ready adapter, it sets a logging
     * listener and then calls show. The click handlers call it only after isPlacementReady has
     * returned true.
     */
    private boolean showPlacement(String placement, String network) {
        InterstitialConfig config = OnlineConfig.getInstance().getInterstitialConfig(placement);
        if(config != null){
            Map adapters = StrategyFactory.get(config).getReadyAds();

            ArrayList<AffInfo> aiList = config.getAdapters();
            if(aiList != null && !aiList.isEmpty()){
                for(AffInfo ai : aiList){
                    if(ai.network.equals(network)){
                        final String unionKey = ai.getKey();

                        if (!adapters.isEmpty()) {
                            if (adapters.containsKey(unionKey)) {
                                InterstitialAdapter adapter = (InterstitialAdapter) adapters.get(unionKey);
                                if (adapter != null && adapter.isReady()) {
                                    // The listener only writes log lines tagged with the entry
                                    // key. No display, close or click event changes this screen;
                                    // the rows change only through the refresh loop.
                                    adapter.setListener(new InterstitialListener() {
                                        @Override
                                        public void onDisplayed() {
                                            LogHelper.i("BeldedorInterstitialDebugActivity " + unionKey + " onDisplayed");
                                        }

                                        @Override
                                        public void onClosed() {
                                            LogHelper.i("BeldedorInterstitialDebugActivity " + unionKey + " onClosed");
                                        }

                                        @Override
                                        public void onClicked() {
                                            LogHelper.i("BeldedorInterstitialDebugActivity " + unionKey + " onClicked");
                                        }
                                    });
                                    adapter.show();
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posted to the main thread by refreshAdapter. It is held in a field so that onDestroy can
     * remove this same instance from the queue.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshAdapter();
        }
    };

    // Redraws the list and schedules itself again in three seconds.
    private void refreshAdapter(){
        adapter.notifyDataSetChanged();

        // 3 * 1000 is the delay in milliseconds, giving the three-second period. Each run posts
        // the next one, so the single call in onCreate keeps one chain going.
        Helper.runOnMainThread(refreshTask, 3 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, and requests it only when another orientation is set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Layouts and ids are resolved by name through Helper.getResId, so the resource names used
        // here and in the adapter must exist under exactly these names.
        setContentView(Helper.getResId(this, "layout", "ad_activity_interstitial_debug"));

        // The placements are the keys of the loaded interstitial configs. A null map means the
        // configs have not loaded yet, so the activity shows a short notice and closes.
        Map<String, InterstitialConfig> configs = OnlineConfig.getInstance().getInterstitialConfigs();
        ArrayList<String> placementList = new ArrayList<>();
        if(configs != null){
            placementList.addAll(configs.keySet());
            listView = (ListView) findViewById(Helper.getResId(this, "id", "ad_interstitial_debug_listView"));
            statusView = (TextView) findViewById(Helper.getResId(this, "id", "ad_interstitial_debug_status"));
            adapter = new PlacementAdapter(this, placementList);
            listView.setAdapter(adapter);
            // This first call draws the rows and also starts the redraw loop.
            refreshAdapter();

            fetchStatus();

        }else{
            Toast.makeText(this, "配置还没有加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing refreshTask ends the self-rescheduling loop, so it stops refreshing this
        // activity's list after destruction.
        Helper.removeOnMainThread(refreshTask);
    }


    /**
     * Serves the placement keys as rows. getView recomputes every mark on each bind, so each
     * notifyDataSetChanged from the refresh loop brings the marks up to date.
     */
    class PlacementAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<String> placements;

        /**
         * The list reference is stored as given, not copied, so it is the same list object
         * onCreate filled.
         */
        public PlacementAdapter(Context context, List<String> list){
            inflater = LayoutInflater.from(context);
            placements = list;
        }

        /**
         * Resolves resource ids by name against the outer activity, the same way onCreate does.
         */
        private int resolveResId(String type, String key){
            return Helper.getResId(BeldedorInterstitialDebugActivity.this, type, key);
        }

        public String getPlacement(int position){
            return placements.get(position);
        }

        @Override
        public int getCount() {
            return placements.size();
        }

        @Override
        public Object getItem(int position) {
            return getPlacement(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its 21 views are looked up once, then stored as the view's
            // tag. Recycled rows only read the tag back.
            if(convertView == null){
                holder = new ViewHolder();

                convertView = inflater.inflate(resolveResId("layout", "ad_activity_interstitial_debug_item"), null);

                holder.placementText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_placement"));
                holder.admobLayout = (LinearLayout) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_layout_admob"));
                holder.admobSdkText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_sdk_admob"));
                holder.admobServerText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_server_admob"));
                holder.admobReadyText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_ready_admob"));

                holder.facebookLayout = (LinearLayout) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_layout_facebook"));
                holder.facebookSdkText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_sdk_facebook"));
                holder.facebookServerText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_server_facebook"));
                holder.facebookReadyText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_ready_facebook"));

                holder.innerLayout = (LinearLayout) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_layout_inner"));
                holder.innerSdkText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_sdk_inner"));
                holder.innerServerText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_server_inner"));
                holder.innerReadyText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_ready_inner"));

                holder.fbnLayout = (LinearLayout) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_layout_fbn"));
                holder.fbnSdkText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_sdk_fbn"));
                holder.fbnServerText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_server_fbn"));
                holder.fbnReadyText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_ready_fbn"));

                holder.vungleLayout = (LinearLayout) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_layout_vungle"));
                holder.vungleSdkText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_sdk_vungle"));
                holder.vungleServerText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_server_vungle"));
                holder.vungleReadyText = (TextView) convertView.findViewById(resolveResId("id", "ad_interstitial_debug_ready_vungle"));

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the anonymous click listeners can capture it. The listeners are
            // set again on every bind, so a recycled row always acts on its current placement.
            final String placement = getPlacement(position);

            // Shows the key without its first 13 characters. A key shorter than 13 characters
            // throws here, and a key of exactly 13 shows an empty name.
            holder.placementText.setText("广告位：" + placement.substring(13));
            // Each network gets three marks in the same order: SDK switch, listed in config, ready
            // to show. Each check runs twice, once for the symbol and once for the colour.
            holder.admobSdkText.setText(isAdUnionReady(placement, "admob")?"✔":"✘");
            holder.admobSdkText.setTextColor(isAdUnionReady(placement, "admob") ? approvedColor() : testColor());
            holder.admobServerText.setText(isPlacementListed(placement, "admob")?"✔":"✘");
            holder.admobServerText.setTextColor(isPlacementListed(placement, "admob") ? approvedColor() : testColor());
            holder.admobReadyText.setText(isPlacementReady(placement, "admob")?"✔":"✘");
            holder.admobReadyText.setTextColor(isPlacementReady(placement, "admob") ? approvedColor() : testColor());

            holder.facebookSdkText.setText(isAdUnionReady(placement, "facebook")?"✔":"✘");
            holder.facebookSdkText.setTextColor(isAdUnionReady(placement, "facebook") ? approvedColor() : testColor());
            holder.facebookServerText.setText(isPlacementListed(placement, "facebook")?"✔":"✘");
            holder.facebookServerText.setTextColor(isPlacementListed(placement, "facebook") ? approvedColor() : testColor());
            holder.facebookReadyText.setText(isPlacementReady(placement, "facebook")?"✔":"✘");
            holder.facebookReadyText.setTextColor(isPlacementReady(placement, "facebook") ? approvedColor() : testColor());

            holder.innerSdkText.setText(isAdUnionReady(placement, "inner")?"✔":"✘");
            holder.innerSdkText.setTextColor(isAdUnionReady(placement, "inner") ? approvedColor() : testColor());
            holder.innerServerText.setText(isPlacementListed(placement, "inner")?"✔":"✘");
            holder.innerServerText.setTextColor(isPlacementListed(placement, "inner") ? approvedColor() : testColor());
            holder.innerReadyText.setText(isPlacementReady(placement, "inner")?"✔":"✘");
            holder.innerReadyText.setTextColor(isPlacementReady(placement, "inner") ? approvedColor() : testColor());

            // fbn uses the Facebook SDK switch but its own network name for the config and ready
            // checks.
            holder.fbnSdkText.setText(isAdUnionReady(placement, "fbn")?"✔":"✘");
            holder.fbnSdkText.setTextColor(isAdUnionReady(placement, "fbn") ? approvedColor() : testColor());
            holder.fbnServerText.setText(isPlacementListed(placement, "fbn")?"✔":"✘");
            holder.fbnServerText.setTextColor(isPlacementListed(placement, "fbn") ? approvedColor() : testColor());
            holder.fbnReadyText.setText(isPlacementReady(placement, "fbn")?"✔":"✘");
            holder.fbnReadyText.setTextColor(isPlacementReady(placement, "fbn") ? approvedColor() : testColor());

            holder.vungleSdkText.setText(isAdUnionReady(placement, "vungle")?"✔":"✘");
            holder.vungleSdkText.setTextColor(isAdUnionReady(placement, "vungle") ? approvedColor() : testColor());
            holder.vungleServerText.setText(isPlacementListed(placement, "vungle")?"✔":"✘");
            holder.vungleServerText.setTextColor(isPlacementListed(placement, "vungle") ? approvedColor() : testColor());
            holder.vungleReadyText.setText(isPlacementReady(placement, "vungle")?"✔":"✘");
            holder.vungleReadyText.setTextColor(isPlacementReady(placement, "vungle") ? approvedColor() : testColor());

            // Readiness is checked again when the row is tapped, because the marks can be up to
            // three seconds old. A tap on an ad that is not ready does nothing.
            holder.admobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlacementReady(placement, "admob")){
                        showPlacement(placement, "admob");
                    }
                }
            });

            holder.facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlacementReady(placement, "facebook")){
                        showPlacement(placement, "facebook");
                    }
                }
            });

            holder.innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlacementReady(placement, "inner")){
                        showPlacement(placement, "inner");
                    }
                }
            });

            holder.fbnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlacementReady(placement, "fbn")){
                        showPlacement(placement, "fbn");
                    }
                }
            });

            holder.vungleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPlacementReady(placement, "vungle")){
                        showPlacement(placement, "vungle");
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the placement label and, for each network, its tappable layout and three mark
         * views, so that binding a recycled row skips the findViewById lookups.
         */
        class ViewHolder{
            TextView placementText;

            LinearLayout admobLayout;
            TextView admobSdkText;
            TextView admobServerText;
            TextView admobReadyText;

            LinearLayout facebookLayout;
            TextView facebookSdkText;
            TextView facebookServerText;
            TextView facebookReadyText;

            LinearLayout innerLayout;
            TextView innerSdkText;
            TextView innerServerText;
            TextView innerReadyText;

            LinearLayout fbnLayout;
            TextView fbnSdkText;
            TextView fbnServerText;
            TextView fbnReadyText;

            LinearLayout vungleLayout;
            TextView vungleSdkText;
            TextView vungleServerText;
            TextView vungleReadyText;
        }
    }
}
