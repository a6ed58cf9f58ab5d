/*
 * Loads the ad SDK's remote configuration and turns it into per-placement ad settings that the
 * getters serve to the rest of the SDK. init parses any cached copy first, registers a
 * connectivity receiver, then asks AdApi for the online copy. Success parses that copy and clears
 * debugMode; a first failure with no cache parses a built-in default with debugMode set, and
 * failures schedule up to eight retries with a doubling delay. parseConfig writes global values
 * into AdConfig2, PushSettings and TrackingHelper and rebuilds the shared placement maps. Each
 * parse is followed by preloadAds.
 */
package com.beldedor.ads.manager.adtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.manager.trigger.TriggerParam;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.manager.config.PushSettings;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.push.PushScheduler;
import com.beldedor.ads.rank.RankManager;
import com.beldedor.ads.request.AdApi;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.resource.ResourceDownloader;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.NetworkHelper;
import com.beldedor.channel.SdkInitializer;
import com.sm.avid.decode.AvidDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConfig {
    /**
     * Set true only when the built-in default is parsed after a failed first request, and false on
     * cached or online loads; while true, every parser replaces the placement name with
     * "local_default", so map keys and trigger params use that name.
     */
    public static boolean debugMode = false;
    /**
     * Becomes true on a successful online response; while it stays false, each connectivity
     * broadcast with a network present starts another request.
     */
    public static boolean onlineLoaded = false;
    private static OnlineConfig instance;
    /**
     * Counts retries run by scheduleRetry; it is incremented before each retried request and
     * compared against 8, and its value is sent as "__count" with the download tracking events.
     */
    private int retryCount;
    /**
     * Created and registered once by registerNetworkReceiver; its null check keeps repeated calls
     * from registering a second receiver.
     */
    private BroadcastReceiver connectivityReceiver;
    /**
     * Keeps requestOnlineConfig to one AdApi request in flight; both callbacks reset it, and a
     * call made while it is true only logs the tracking event.
     */
    private boolean requesting = false;
    /**
     * Doubled after each retried request is issued and never reset in this class, so it grows 1,
     * 2, 4 and so on.
     */
    private int retryDelaySeconds = 1; // 首次重試延遲秒數
    /**
     * All four maps are keyed by the format's string form, an underscore and the placement, the
     * same composed key the getters expect; parseConfig swaps in new maps when "ads_config" is
     * present, so references handed out earlier keep the old contents.
     */
    private Map<String, BannerConfig> bannerConfigs;
    private Map<String, InterstitialConfig> interstitialConfigs;
    private Map<String, ExitConfig> exitConfigs;
    private Map<String, RewardVideoConfig> rewardedVideoConfigs;

    /**
     * Empty maps let the getters return null and preloadAds do nothing before any config has been
     * parsed.
     */
    public OnlineConfig() {
        connectivityReceiver = null;
        bannerConfigs = new HashMap<>();
        interstitialConfigs = new HashMap<>();
        exitConfigs = new HashMap<>();
        rewardedVideoConfigs = new HashMap<>();
    }

    /**
     * The second null check inside the class lock keeps two threads that both passed the first
     * check from creating two instances.
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Any positive log_level turns on debug output in both LogHelper and SdkInitializer; zero or
     * negative, including a missing key read as 0, turns it off.
     */
    private void setDebugMode(long level) {
        LogHelper.enableDebugMode(level > 0 ? true : false);
        SdkInitializer.setDebug(level > 0 ? true : false);
    }

    /**
     * Each key of the format's JSON object becomes one BannerConfig; used for both banner and
     * rectangle, which share bannerConfigs and are kept apart only by the format prefix of the
     * key.
     */
    private void parseBannerConfig(AdFormat format, JSONObject json) {
        LogHelper.i("开始解析" + format + "广告的配置");
        try {
            Iterator<String> keys = json.keys();
            while ((keys != null) && keys.hasNext()) {
                BannerConfig config = new BannerConfig();

                String key = keys.next();
                config.setPlacement(key);
                if (debugMode) {
                    config.setPlacement("local_default");
                }

                // A key whose value is not an object gives null here, so the has call throws; the
                // catch then ends the loop, leaving entries already put in the map.
                JSONObject adjson = json.optJSONObject(key);
                if (adjson.has("only_wifi")) {
                    config.setOnlyWifi(adjson.optInt("only_wifi") == 1 ? true : false);
                }
                TriggerParam triggerParam = new TriggerParam(config.getPlacement());
                // delay_show is read in seconds and stored in milliseconds, e.g. 3 becomes 3000; a
                // missing key gives 0.
                triggerParam.setDelayTime(adjson.optInt("delay_show") * 1000);

                config.setTriggerParam(triggerParam);

                // An absent or empty "affs" array skips setAdapters entirely.
                JSONArray jAffs = adjson.optJSONArray("affs");
                if (jAffs != null && jAffs.length() > 0) {
                    ArrayList<AffInfo> affs = new ArrayList<>();
                    for (int i = 0; i < jAffs.length(); i++) {
                        // The cast throws ClassCastException if an element is not an object,
                        // ending this format's parse in the catch.
                        JSONObject jai = (JSONObject) jAffs.get(i);
                        String aff_name = jai.optString("aff_name");
                        String aff_key = jai.optString("aff_key");
                        int aff_ttl = jai.optInt("aff_ttl");

                        AffInfo affinfo = new AffInfo(format);
                        affinfo.network = aff_name;
                        affinfo.unitId = aff_key;
                        // aff_ttl is in seconds; e.g. 600 becomes a validDuration of 600000 ms.
                        affinfo.validDuration = aff_ttl * 1000;
                        // displayName receives the whole entry serialized as JSON text, not a name
                        // field.
                        affinfo.displayName = jai.toString();

                        affs.add(affinfo);
                    }

                    config.setAdapters(affs);
                }

                // getBannerConfig must be called with this same composed key to find the config.
                bannerConfigs.put(format + "_" + config.getPlacement(), config);
            }
        } catch (Exception e) {
            // Errors are logged and reported but not rethrown, so parseConfig goes on with the
            // next format.
            LogHelper.e("banner广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverBannerConfig: " + e.getMessage());
        }
    }

    /**
     * Works like the banner parser but also reads the ad type name, cache time, layout, auto-close
     * value and show order, and copies layout and auto_close onto every network entry.
     */
    private void parseInterstitialConfig(JSONObject json) {
        LogHelper.i("开始解析插屏广告的配置");
        try {
            Iterator<String> keys = json.keys();
            while ((keys != null) && keys.hasNext()) {
                InterstitialConfig config = new InterstitialConfig();

                String key = keys.next();
                config.setPlacement(key);
                if (debugMode) {
                    config.setPlacement("local_default");
                }

                JSONObject adjson = json.optJSONObject(key);
                if (adjson.has("only_wifi")) {
                    config.setOnlyWifi(adjson.optInt("only_wifi") == 1 ? true : false);
                }
                config.setName(adjson.optString("ad_type"));
                if (adjson.has("cache_time")) {
                    // cache_time is seconds converted to milliseconds; when the key is absent
                    // setCacheTime is not called at all.
                    config.setCacheTime(adjson.optInt("cache_time") * 1000);
                }
                String layout = adjson.optString("layout");
                // auto_close is copied unscaled into each entry's cacheDuration below, unlike
                // cache_time and aff_ttl, which are multiplied by 1000.
                long auto_close = adjson.optInt("auto_close");
                if (adjson.has("show_remove_ad_msg")) {
                    config.setShowRemoveAdMsg(adjson.optInt("show_remove_ad_msg") == 1 ? true : false);
                }

                TriggerParam triggerParam = new TriggerParam(config.getPlacement());
                if (adjson.has("delay_show")) {
                    triggerParam.setDelayTime(adjson.optInt("delay_show") * 1000);
                }
                // show_order maps each platform to a comma list of slots; e.g.
                // {"admob":"1,3","fb":"2"} calls putAlternatePlatform with ("1","admob"),
                // ("3","admob") and ("2","fb"). split keeps surrounding spaces, so "1, 3" yields "
                // 3".
                if (adjson.has("show_order")) {
                    JSONObject jpaltform = adjson.optJSONObject("show_order");
                    if (jpaltform != null && jpaltform.length() > 0) {
                        Iterator<String> platforms = jpaltform.keys();
                        while ((platforms != null) && platforms.hasNext()) {
                            String platform = platforms.next();
                            String[] orders = jpaltform.optString(platform).split(",");
                            for (String order : orders) {
                                triggerParam.putAlternatePlatform(order, platform);
                            }
                        }
                    }
                }
                // interval_time is passed as read, with no seconds-to-milliseconds conversion, and
                // is 0 when absent.
                triggerParam.setIntervalTime(adjson.optInt("interval_time"));

                config.setTriggerParam(triggerParam);

                JSONArray jAffs = adjson.optJSONArray("affs");
                if (jAffs != null && jAffs.length() > 0) {
                    ArrayList<AffInfo> affs = new ArrayList<>();
                    for (int i = 0; i < jAffs.length(); i++) {
                        JSONObject jai = (JSONObject) jAffs.get(i);
                        String aff_name = jai.optString("aff_name");
                        String aff_key = jai.optString("aff_key");
                        int aff_ttl = jai.optInt("aff_ttl");
                        String app_id = jai.optString("app_id");
                        String placement_id = jai.optString("placement_id");

                        AffInfo affinfo = new AffInfo(AdFormat.INTERSTITIAL);
                        affinfo.network = aff_name;
                        affinfo.unitId = aff_key;
                        affinfo.appId = app_id;
                        affinfo.validDuration = aff_ttl * 1000;
                        affinfo.cacheDuration = auto_close;
                        affinfo.layout = layout;
                        affinfo.displayName = jai.toString();
                        affinfo.placementId = placement_id;

                        affs.add(affinfo);
                    }

                    config.setAdapters(affs);
                }

                // The key always uses AdFormat.INTERSTITIAL plus the placement, whatever the JSON
                // key's wording.
                interstitialConfigs.put(AdFormat.INTERSTITIAL + "_" + config.getPlacement(), config);
            }
        } catch (Exception e) {
            LogHelper.e("插屏广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolveInterstitialConfig: " + e.getMessage());
        }
    }

    /**
     * The exit section is one object rather than a map of placements, so it yields a single
     * ExitConfig under placement "exit_ads", or "local_default" in debug mode.
     */
    private void parseExitConfig(JSONObject json) {
        LogHelper.i("开始解析退出广告的配置");
        try {
            ExitConfig config = new ExitConfig();

            config.setPlacement("exit_ads");
            if (debugMode) {
                config.setPlacement("local_default");
            }

            if (json.has("only_wifi")) {
                config.setOnlyWifi(json.optInt("only_wifi") == 1 ? true : false);
            }

            TriggerParam triggerParam = new TriggerParam(config.getPlacement());
            triggerParam.setDelayTime(json.optInt("delay_show") * 1000);
            triggerParam.setIntervalTime(json.optInt("interval_time"));
            config.setTriggerParam(triggerParam);

            String layout = json.optString("layout");
            String exit_ads_type = json.optString("exit_ads_type");
            int list_number = json.optInt("list_number");
            // show_more counts as true only when the key is present and equal to 1.
            boolean show_more = json.has("show_more") ? json.optInt("show_more") == 1 : false;

            JSONArray jAffs = json.optJSONArray("affs");
            if (jAffs != null && jAffs.length() > 0) {
                ArrayList<AffInfo> affs = new ArrayList<>();
                for (int i = 0; i < jAffs.length(); i++) {
                    JSONObject jai = (JSONObject) jAffs.get(i);
                    String aff_name = jai.optString("aff_name");
                    // An entry naming the generic inner network is redirected to an exit variant:
                    // exit_ads_type "list" picks EXIT_INNER_LIST, and any other value picks
                    // EXIT_INNER_SINGLE.
                    if (aff_name.equals(AdNetwork.INNER.getLabel())) {
                        if (exit_ads_type.equals("list")) {
                            aff_name = AdNetwork.EXIT_INNER_LIST.getLabel();
                        } else {
                            aff_name = AdNetwork.EXIT_INNER_SINGLE.getLabel();
                        }
                    }
                    int aff_ttl = jai.optInt("aff_ttl");

                    AffInfo affinfo = new AffInfo(AdFormat.EXIT);
                    affinfo.network = aff_name;
                    affinfo.exitAdsType = exit_ads_type;
                    affinfo.validDuration = aff_ttl * 1000;
                    // list_number and show_more are stored in the priority and enabled fields, the
                    // same values for every entry.
                    affinfo.priority = list_number;
                    affinfo.enabled = show_more;
                    affinfo.layout = layout;
                    affinfo.displayName = jai.toString();

                    affs.add(affinfo);
                }

                config.setAdapters(affs);
            }

            exitConfigs.put(AdFormat.EXIT + "_" + config.getPlacement(), config);
        } catch (Exception e) {
            LogHelper.e("退出广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverExitConfig: " + e.getMessage());
        }
    }

    /**
     * Like the exit parser it builds one config, under placement "rewarded_video", and it also
     * reads a daily show limit, a minimum reward time, a show flag and per-network identifiers.
     */
    private void parseRewardedVideoConfig(JSONObject json) {
        LogHelper.i("开始解析视频广告的配置");
        try {
            RewardVideoConfig config = new RewardVideoConfig();

            config.setPlacement("rewarded_video");
            if (debugMode) {
                config.setPlacement("local_default");
            }
            if (json.has("only_wifi")) {
                config.setOnlyWifi(json.optInt("only_wifi") == 1 ? true : false);
            }

            TriggerParam triggerParam = new TriggerParam(config.getPlacement());
            if (json.has("delay_show")) {
                triggerParam.setDelayTime(json.optInt("delay_show") * 1000);
            }
            // A missing show_ad_daily_times passes 0.
            triggerParam.setDailyLimit(json.optInt("show_ad_daily_times"));
            if (json.has("show_order")) {
                JSONObject jpaltform = json.optJSONObject("show_order");
                if (jpaltform != null && jpaltform.length() > 0) {
                    Iterator<String> platforms = jpaltform.keys();
                    while ((platforms != null) && platforms.hasNext()) {
                        String platform = platforms.next();
                        String[] orders = jpaltform.optString(platform).split(",");
                        for (String order : orders) {
                            // Unlike the interstitial parser, slots go through putPlatform rather
                            // than putAlternatePlatform.
                            triggerParam.putPlatform(order, platform);
                        }
                    }
                }
            }
            config.setTriggerParam(triggerParam);

            config.setMinRewardTime(json.optInt("min_reward_time"));
            // show_ad defaults to true when absent; when present, only the value 1 enables it.
            if (json.has("show_ad")) {
                config.setShowAd(json.optInt("show_ad") == 1 ? true : false);
            } else {
                config.setShowAd(true);
            }

            JSONArray jAffs = json.optJSONArray("affs");
            if (jAffs != null && jAffs.length() > 0) {
                ArrayList<AffInfo> affs = new ArrayList<>();
                for (int i = 0; i < jAffs.length(); i++) {
                    JSONObject jai = (JSONObject) jAffs.get(i);
                    String aff_name = jai.optString("aff_name");
                    String aff_key = jai.optString("aff_key");
                    String app_key = jai.optString("app_key");
                    String ad_unit_id = jai.optString("ad_unit_id");
                    String app_id = jai.optString("app_id");
                    String zone_id = jai.optString("zone_id");
                    String reward_id = jai.optString("reward_id");
                    String place_id = jai.optString("placement_id");
                    String app_sign = jai.optString("app_sign");
                    int aff_ttl = jai.optInt("aff_ttl");

                    AffInfo affinfo = new AffInfo(AdFormat.REWARDVIDEO);
                    affinfo.network = aff_name;
                    affinfo.unitId = aff_key;
                    affinfo.appKey = app_key;
                    affinfo.adUnitId = ad_unit_id;
                    affinfo.appId = app_id;
                    affinfo.zoneId = zone_id;
                    affinfo.rewardId = reward_id;
                    affinfo.placementId = place_id;
                    affinfo.appSign = app_sign;
                    affinfo.validDuration = aff_ttl * 1000;
                    affinfo.displayName = jai.toString();

                    affs.add(affinfo);
                }

                config.setAdapters(affs);
            }

            rewardedVideoConfigs.put(AdFormat.REWARDVIDEO + "_" + config.getPlacement(), config);
        } catch (Exception e) {
            LogHelper.e("视频广告配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolverVideoConfig: " + e.getMessage());
        }
    }

    //注册网络环境切换的广播
    private void registerNetworkReceiver() {
        // On every connectivity broadcast with a network present, the receiver requests the config
        // if no online copy has loaded, then preloads ads again and refreshes RankManager even
        // when the online config is already loaded.
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // Connectivity is rechecked through NetworkHelper rather than read from
                        // the intent, so broadcasts for a lost connection do nothing.
                        if (NetworkHelper.isNetworkConnected(BeldedorAdsSdk.getContext())) {
                            if (OnlineConfig.onlineLoaded == false) {
                                requestOnlineConfig();
                            }
                            preloadAds();

                            RankManager.refresh();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            BeldedorAdsSdk.getContext().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Applies one config JSON string section by section; each block reads optional keys, so a
     * missing key usually gives 0, false or empty text rather than an error. Any exception skips
     * the remaining sections in the single catch, while values set before it stay applied. Cached,
     * online and built-in configs all pass through here.
     */
    private void parseConfig(String response) {
        try {
            AdConfig2 config = AdConfig2.getInstance();
            JSONObject json = new JSONObject(response);

            LogHelper.i("开始解析全局配置");
            {
                // ttl is in seconds and stored as milliseconds, e.g. 3600 becomes 3600000.
                config.setTtl(json.optLong("ttl") * 1000);
            }
            {
                long level = json.optLong("log_level");
                config.setLogLevel(level);
                setDebugMode(level);
            }
            String loc;
            {
                loc = json.optString("location");
                config.setLocation(loc);
                // Location and, below, version are stored in TrackingHelper's config map as well
                // as in AdConfig2.
                TrackingHelper.addToConfigMap("__location", loc);
            }
            String ver;
            {
                ver = json.optString("ver");
                config.setConfigVersion(ver);
                LogHelper.i("配置内容版本： " + ver);
                TrackingHelper.addToConfigMap("__config_ver", ver);
            }

            LogHelper.i("开始解析统计配置");
            {
                if (json.has("analysis_init")) {
                    JSONObject jani = json.optJSONObject("analysis_init");
                    if (jani != null) {
                        String productId = jani.optString("product_id");
                        String channelId = jani.optString("channel_id");
                        // Skipped when NetworkHelper reports analysis as already initialized or
                        // when either id is missing, so a later config cannot change the ids once
                        // analysis is running.
                        if (NetworkHelper.isAnalysisInitialized() == false && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                            SdkInitializer.initAnalysis(BeldedorAdsSdk.getContext(), productId, channelId);
                        }
                    }
                }
            }

            LogHelper.i("开始解析互推资源下载配置");
            {
                // These three values are stored even when "inner_ads_resource" is absent; the
                // download near the end starts only when that key exists.
                config.setResourceUrl(json.optString("inner_ads_resource"));
                config.setResourceSize(json.optLong("inner_ads_resource_size"));
                config.setResourceMd5(json.optString("inner_ads_resource_md5"));
            }

            LogHelper.i("开始解析互推资源内容配置");
            {
                if (json.has("inner_ads_list")) {
                    JSONArray jMores = json.optJSONArray("inner_ads_list");
                    // An absent or empty list leaves the entries previously stored in AdConfig2
                    // unchanged.
                    if (jMores != null && jMores.length() > 0) {
                        ArrayList<AdEntry> mores = new ArrayList<>(jMores.length());

                        for (int i = 0; i < jMores.length(); i++) {
                            JSONObject jmore = (JSONObject) jMores.get(i);

                            AdEntry more = new AdEntry();
                            more.id = jmore.optString("id");
                            more.imgH = jmore.optString("img_h");
                            more.imgHSize = jmore.optLong("img_h_size");
                            more.imgHMd5 = jmore.optString("img_h_md5");
                            more.imgV = jmore.optString("img_v");
                            more.imgVSize = jmore.optLong("img_v_size");
                            more.imgVMd5 = jmore.optString("img_v_md5");
                            more.icon = jmore.optString("icon");
                            more.title = jmore.optString("title");
                            more.desc = jmore.optString("desc");
                            more.packageName = jmore.optString("package_name");
                            more.marketUrl = jmore.optString("market_url");
                            more.weight = jmore.optInt("weight");
                            more.clickCallback = jmore.optString("click_callback");

                            mores.add(more);
                        }

                        config.setAdapters(mores);
                    }
                }
            }

            LogHelper.i("开始解析失败重试配置");
            {
                if (json.has("retry_times")) {
                    JSONObject baseInfo = json.optJSONObject("retry_times");
                    if (baseInfo != null) {
                        int times = baseInfo.optInt("times");
                        // setMaxRetry gets times even when limit is absent, in which case the
                        // interval array is not replaced.
                        config.setMaxRetry(times);

                        if (baseInfo.has("limit")) {
                            JSONArray limit = baseInfo.optJSONArray("limit");
                            if (limit != null) {
                                // One interval per retry, and indexes past the end of limit reuse
                                // its last value: times 3 with limit [5,10] gives 5000, 10000,
                                // 10000 ms. An empty limit makes the index -1, so getLong throws
                                // and the catch skips every later section.
                                long[] retryIntervals = new long[times];
                                for (int i = 0; i < times; i++) {
                                    retryIntervals[i] = limit.getLong(Math.min(i, limit.length() - 1)) * 1000;
                                }

                                config.setRetryIntervals(retryIntervals);
                            }
                        }
                    }
                }
            }

            LogHelper.i("开始解析延迟加载配置");
            {
                if (json.has("delay_loading")) {
                    JSONObject delay = json.optJSONObject("delay_loading");
                    if (delay != null) {
                        // Delay values are stored as read, without scaling, and are 0 for a
                        // missing format key.
                        config.setLoadDelay(AdFormat.BANNER, delay.optLong("banner"));
                        config.setLoadDelay(AdFormat.RECTANGLE, delay.optLong("rectangle"));
                        config.setLoadDelay(AdFormat.INTERSTITIAL, delay.optLong("interstitial"));
                        config.setLoadDelay(AdFormat.REWARDVIDEO, delay.optLong("rewarded_video"));
                        config.setLoadDelay(AdFormat.EXIT, delay.optLong("exit_ads"));
                        config.setLoadDelay(AdFormat.ICON, delay.optLong("icon_ads"));
                    }
                }
            }

            LogHelper.i("开始解析广告配置");
            {
                if (json.has("ads_config") == true) {
                    JSONObject jes = json.optJSONObject("ads_config");
                    if (jes != null) {
                        // Each placement map is replaced with an empty one before its format is
                        // parsed, so a format missing from ads_config ends with no placements;
                        // banner and rectangle share this one fresh map. Without "ads_config", the
                        // previous maps stay.
                        bannerConfigs = new HashMap<>();
                        if (jes.has("banner") == true) {
                            JSONObject banner = jes.optJSONObject("banner");
                            if (banner != null) {
                                parseBannerConfig(AdFormat.BANNER, banner);
                            }
                        }
                        if (jes.has("rectangle") == true) {
                            JSONObject rectangle = jes.optJSONObject("rectangle");
                            if (rectangle != null) {
                                parseBannerConfig(AdFormat.RECTANGLE, rectangle);
                            }
                        }

                        interstitialConfigs = new HashMap<>();
                        if (jes.has("interstitial") == true) {
                            JSONObject interstitial = jes.optJSONObject("interstitial");
                            if (interstitial != null) {
                                parseInterstitialConfig(interstitial);
                            }
                        }

                        exitConfigs = new HashMap<>();
                        if (jes.has("exit_ads") == true) {
                            JSONObject exit = jes.optJSONObject("exit_ads");
                            if (exit != null) {
                                parseExitConfig(exit);
                            }
                        }

                        rewardedVideoConfigs = new HashMap<>();
                        if (jes.has("rewarded_video") == true) {
                            JSONObject video = jes.optJSONObject("rewarded_video");
                            if (video != null) {
                                parseRewardedVideoConfig(video);
                            }
                        }
                    }
                }
            }

            LogHelper.i("开始解析推送配置");
            {
                if (json.has("push_info")) {
                    JSONObject push = json.optJSONObject("push_info");
                    if (push != null) {
                        // All six setters run once push_info is an object; missing keys become 0
                        // or empty text.
                        PushSettings.setDay(push.optInt("day"));
                        PushSettings.setPushClock(push.optInt("push_clock"));
                        PushSettings.setTimes(push.optInt("times"));
                        PushSettings.setLimit(push.optInt("limit"));
                        PushSettings.setTitle(push.optString("title"));
                        PushSettings.setMessage(push.optString("msg"));
                    }
                }
            }

            LogHelper.i("开始解析应用墙配置");
            {
                if (json.has("more_list")) {
                    JSONArray more = json.optJSONArray("more_list");
                    if (more != null && more.length() > 0) {
                        // Only the first element of more_list is used.
                        JSONObject more0 = more.getJSONObject(0);
                        config.setMoreTitle(more0.optString("tag_name"));
                        config.setMoreUrl(more0.optString("url"));

                    }
                }
            }

            LogHelper.i("根据配置开始下载资源");
            {
                if (json.has("inner_ads_resource")) {
                    // Runs after the resource URL, size and MD5 have been stored above.
                    ResourceDownloader.getInstance().updateResources();
                }
            }

            LogHelper.i("根据配置开始推送的定时器");
            {
                if (json.has("push_info")) {
                    // Scheduled after PushSettings have been filled in above, and again on every
                    // parse that contains push_info.
                    PushScheduler.scheduleDailyPush(BeldedorAdsSdk.getContext());
                }
            }
        } catch (Exception e) {
            LogHelper.e("配置解析时发现异常", e);
            TrackingHelper.build().error("OnlineConfig resolveConfig: " + e.getMessage());
        }
    }

    /**
     * Logs a download event with the current retryCount on every call, even when a request is
     * already running and nothing else happens. The callbacks either parse the response or fall
     * back to defaults and schedule a retry.
     */
    private void requestOnlineConfig() {
        {
            HashMap data = new HashMap();
            data.put("__count", retryCount + "");
            TrackingHelper.build().setKey("_NEW_CFG_DLD").addParams(data).log();
        }

        if (requesting == false) {
            LogHelper.i("开始请求线上的配置");
            requesting = true;
            AdApi.getOnlineConfig(new Callback<String>() {

                @Override
                public void onSuccess(String response) {
                    handleResponse(response);
                }

                // Clears debugMode and requesting and sets onlineLoaded before parsing, so even a
                // parse that throws inside parseConfig counts as loaded and stops the receiver
                // from requesting again.
                private void handleResponse(String response) {
                    try {
                        {
                            HashMap data = new HashMap();
                            data.put("__count", retryCount + "");
                            TrackingHelper.build().setKey("_NEW_CFG_DLDOK").addParams(data).log();
                        }

                        LogHelper.i("线上配置请求成功，更新缓存的配置内容，使用线上配置进行解析");
                        debugMode = false;
                        requesting = false;
                        onlineLoaded = true;

                        // The response string is parsed directly, whereas init first decodes the
                        // cached copy with AvidDecode and parses its "data" field.
                        parseConfig(response);

                        preloadAds();
                    } catch (Exception e) {
                        LogHelper.e(e.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log2: " + e.getMessage());
                    }
                }

                // The failure event is logged only for the first attempt, and the built-in default
                // is parsed only when there is no cached "online_config" and this is the first
                // attempt, so later failures never replace a usable config.
                @Override
                public void onFailed(Exception e) {
                    try {
                        if (retryCount == 0) {
                            HashMap data = new HashMap();
                            data.put("__count", retryCount + "");
                            TrackingHelper.build().setKey("_NEW_CFG_DLDNOK").addParams(data).log();
                        }

                        LogHelper.i("线上配置请求失败");
                        requesting = false;
                        if (SpHelper.contains(BeldedorAdsSdk.getContext(), "online_config") == false && retryCount == 0) {
                            LogHelper.i("线上配置请求失败，并且没有缓存，使用内置默认配置进行解析");
                            TrackingHelper.build().setKey("_NEW_USED_DEFAULT").log();
                            debugMode = true;
                            requesting = false;

                            // The built-in text from DeviceInfoHelper is decoded with the app key
                            // and its "data" field parsed; if building the JSON throws, the catch
                            // skips scheduleRetry and no retry follows.
                            JSONObject json = new JSONObject(AvidDecode.decodeTextForString(DeviceInfoHelper.getAdsText(), Helper.getAppKey(BeldedorAdsSdk.getContext())));
                            String content = json.optString("data");
                            parseConfig(content);

                            preloadAds();
                        }

                        // Every failure that reaches this line schedules a retry, whether or not
                        // defaults were applied.
                        scheduleRetry();
                    } catch (Exception e2) {
                        LogHelper.e(e2.getMessage());
                        TrackingHelper.build().error("OnlineConfig initConfig log3: " + e2.getMessage());
                    }
                }

            });
        }
    }

    /**
     * Waits retryDelaySeconds on a worker thread, then retries only if a network is present; with
     * no network nothing happens here and the connectivity receiver takes over. retryCount rises
     * only when connected, so retries 1 to 8 run and the ninth does nothing.
     */
    private void scheduleRetry() {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkHelper.isNetworkConnected(BeldedorAdsSdk.getContext())) {
                    retryCount++;
                    if (retryCount <= 8) {
                        LogHelper.i("重试读取线上配置，重试次数：" + retryCount);
                        requestOnlineConfig();

                        // Doubled after the request is issued; if each failure is reported after
                        // this runnable returns, the waits run 1, 2, 4 and so on up to 128 seconds
                        // across the eight retries.
                        retryDelaySeconds *= 2;
                    }
                }
            }
        }, retryDelaySeconds * 1000);
    }

    /**
     * Returns null for a key not built as format, underscore and placement, or before any config
     * has been parsed.
     */
    public BannerConfig getBannerConfig(String key) {
        return bannerConfigs.get(key);
    }

    public InterstitialConfig getInterstitialConfig(String key) {
        return interstitialConfigs.get(key);
    }

    /**
     * The cached config is parsed first so ads can preload with the last known settings. The
     * receiver is registered next, and the online request starts here only if a network is
     * present; otherwise the receiver starts it on reconnect.
     */
    public void init() {
        LogHelper.i("OnlineConfig initConfig is called");
        if (SpHelper.contains(BeldedorAdsSdk.getContext(), "online_config")) {
            LogHelper.i("有上次缓存的配置，进入解析方法");
            try {
                debugMode = false;
                String content = SpHelper.getString(BeldedorAdsSdk.getContext(), "online_config");
                // The cache is decoded with a null key, unlike the built-in default, which uses
                // the app key.
                JSONObject json = new JSONObject(AvidDecode.decodeTextForString(content, null));

                parseConfig(json.optString("data"));

                preloadAds();
            } catch (Exception e) {
                LogHelper.e(e.getMessage());
                TrackingHelper.build().error("OnlineConfig initConfig log1: " + e.getMessage());
            }
        } else {
            LogHelper.i("没有上次缓存的配置");
        }

        registerNetworkReceiver();

        if (NetworkHelper.isNetworkConnected(BeldedorAdsSdk.getContext())) {
            requestOnlineConfig();
        }
    }

    public ExitConfig getExitConfig(String key) {
        return exitConfigs.get(key);
    }

    /**
     * Posts to the main thread and preloads interstitial, exit and rewarded video configs; banner
     * configs are not preloaded here. An exception from any strategy stops the remaining preloads
     * of that pass.
     */
    public void preloadAds() {
        Helper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (InterstitialConfig config : interstitialConfigs.values()) {
                        StrategyFactory.get(config).preload(BeldedorAdsSdk.getContext());
                    }

                    for (ExitConfig config : exitConfigs.values()) {
                        StrategyFactory.get(config).preload(BeldedorAdsSdk.getContext());
                    }

                    for (RewardVideoConfig config : rewardedVideoConfigs.values()) {
                        StrategyFactory.get(config).preload(BeldedorAdsSdk.getContext());
                    }
                } catch (Exception e) {
                    LogHelper.e(e.getMessage());
                    TrackingHelper.build().error("OnlineConfig preLoadAds: " + e.getMessage());
                }
            }
        });
    }

    public RewardVideoConfig getRewardedVideoConfig(String key) {
        return rewardedVideoConfigs.get(key);
    }

    /**
     * Returns the live map, which parseConfig replaces rather than clears on the next ads_config,
     * so callers holding it keep seeing the old placements.
     */
    public Map<String, InterstitialConfig> getInterstitialConfigs() {
        return interstitialConfigs;
    }
}
