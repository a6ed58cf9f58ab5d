/*
 * Keeps one placement's ads filled by loading every configured network at once. Each adapter is
 * tracked in three maps keyed by AffInfo key: loadingAds while a request is in flight, readyAds
 * once loaded, and retryCounts for the failure backoff. load, preload and peek all post fillUp to
 * the main thread, preload after the configured delay. fillUp creates and starts adapters for keys
 * that are neither loading nor validly ready, and loadAd's callback then moves each adapter to
 * ready or hands it to retryLoad. setConfigItem and setFactory must be called before any of these,
 * since they dereference both fields.
 */
package com.beldedor.ads.manager.strategy;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.manager.adtype.AdConfigItem;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.channel.NetworkHelper;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 并行请求策略
 * 同时加载各联盟广告，支持重试机制
 */
public class ParallelStrategy implements RequestStrategy {

    /**
     * The delayed fillUp runnable from the last preload, kept so the next preload can cancel it
     * before scheduling again.
     */
    private Runnable preloadTask;

    /**
     * Supplies the placement name, ad type, only-wifi flag and the ordered AffInfo list read
     * throughout.
     */
    private AdConfigItem configItem;
    private AdapterFactory factory;


    /**
     * 可用的广告池
     */
    private Map<String, BaseAdAdapter> readyAds = new HashMap<>();
    
    /**
     * 加载中的广告池
     */
    private Map<String, BaseAdAdapter> loadingAds = new HashMap<>();

    /**
     * 广告重试计数映射
     */
    private Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * 填充广告池
     * @param context 上下文
     */
    private void fillUp(Context context) {
        //检查网络状态
        if (!NetworkHelper.isNetworkConnected(context)) {
            // With no connection nothing is created or scheduled. A later load, preload or peek
            // has to call fillUp again.
            LogHelper.i(configItem.getPlacement() + ": fillup when network not available, return");
            return;
        }

        try {

            LogHelper.i(configItem.getPlacement() + ": fillup is called");

            String netType = DeviceInfoHelper.getNetWorkType(BeldedorAdsSdk.getContext());
            LogHelper.i(configItem.getPlacement() + ": only_wifi：" + configItem.isOnlyWifi() + "，netType: " + netType);
            // Placements flagged only_wifi stop here on any network type other than "wifi".
            if (configItem.isOnlyWifi() && !netType.equals("wifi")) {
                LogHelper.i(configItem.getPlacement() + ": not wifi, return");
                return;
            }

            // One LOAD event per fill pass, with a fixed __aff_info value, before the per-network
            // LOAD events that loadAd logs.
            Map<String, String> m = new HashMap<>();
            m.put("__aff_info", "{FORCP}");
            m.put("__ad_id", configItem.getPlacement());
            TrackingHelper.build().setKey(getLogKey("LOAD")).addParams(m).log();

            ArrayList<AffInfo> affInfos = configItem.getAdapters();
            if (affInfos == null || affInfos.isEmpty()) {
                return;
            }

            LogHelper.i(configItem.getPlacement() + ": " + "开始请求联盟广告，联盟数: " + affInfos.size());

            // For each key: a loading adapter that is already valid is promoted to readyAds and
            // then skipped by the ready check below. An invalid loading adapter is treated as
            // still in flight and skipped. A valid ready adapter is skipped. Anything else gets a
            // brand-new adapter that replaces the old entry.
            for (AffInfo affInfo : affInfos) {
                LogHelper.i(configItem.getPlacement() + ": " + "AffInfo json: " + affInfo);

                String key = affInfo.getKey();
                //检查loading池中是否存在
                if (loadingAds.containsKey(key)) {
                    BaseAdAdapter adapter = loadingAds.get(key);
                    if (adapter != null && adapter.isValid()) {
                        readyAds.put(key, adapter);
                        loadingAds.remove(key);
                    } else {
                        LogHelper.i(configItem.getPlacement() + ": " + key + ": 此联盟在loading队列中，下一条");
                        continue;
                    }
                }

                //检查loaded池中是否存在，并且已加载数据不为空
                if (readyAds.containsKey(key)) {
                    BaseAdAdapter adapter = readyAds.get(key);
                    if (adapter != null && adapter.isValid()) {
                        LogHelper.i(configItem.getPlacement() + ": " + key + ": 此联盟在loaded队列中，下一条");
                        continue;
                    }
                }

                // A fresh adapter for each request. Null means the factory has nothing for this
                // network, so the key is skipped.
                BaseAdAdapter adapter = factory.newAdapter(context, affInfo.network);
                if (adapter == null) {
                    LogHelper.w("AdapterFactory return null with: " + affInfo.network, null);
                    continue;
                }

                // Placement and AffInfo must be set before loadAd, which reads
                // getAffInfo().displayName for its tracking events.
                adapter.setPlacement(configItem.getPlacement());
                adapter.setAffInfo(affInfo);

                loadAd(context, key, adapter);

                // Clears the loading entry 60 seconds from now even if no callback has arrived.
                // After that, the next fillUp no longer skips this key and starts a new adapter
                // for it.
                removeLoading(key);

            }
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy fillup: " + e.getMessage());
        }
    }

    //60秒后从正在加载队列中移除
    private void removeLoading(String key) {
        // on the main thread, where fillUp and the load callbacks use the map
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadingAds.remove(key);
            }
        }, 60 * 1000);
    }

    /**
     * 获取日志标记
     * @param key 事件类型
     * @return 日志键名
     */
    private String getLogKey(String key) {

        // Maps the ad type to an event prefix. For example, INTERSTITIAL with "LOAD" gives
        // "_NEW_IL_LOAD". Any other type, or an exception, yields "".
        try {
            if (configItem.getAdType() == AdFormat.INTERSTITIAL) {
                return "_NEW_IL_" + key;
            } else if (configItem.getAdType() == AdFormat.REWARDVIDEO) {
                return "_NEW_RDA_" + key;
            } else if (configItem.getAdType() == AdFormat.EXIT) {
                return "_NEW_ETA_" + key;
            }

        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy getLogKey: " + e.getMessage());
        }

        return "";
    }

    /**
     * 加载指定平台的广告
     * @param context 上下文
     * @param key 平台标识
     * @param adapter 广告适配器
     */
    private void loadAd(Context context, String key, BaseAdAdapter adapter) {
        if (!NetworkHelper.isNetworkConnected(context)) {
            return;
        }

        try {

            // A key with no entry counts as attempt 0. The value is frozen in count, so both
            // callbacks report the attempt that issued this request even if retryCounts changes
            // meanwhile.
            int retryCount = retryCounts.get(key) == null ? 0 : retryCounts.get(key);
            String count = "" + retryCount;

            Map<String, String> m = new HashMap<>();
            m.put("__aff_info", adapter.getAffInfo().displayName);
            m.put("__ad_id", configItem.getPlacement());
            m.put("__count", count);
            // The key enters loadingAds after the event and before adapter.load, so a fillUp that
            // runs while the request is pending skips it.
            TrackingHelper.build().setKey(getLogKey("LOAD")).addParams(m).log();

            //loading池
            loadingAds.put(key, adapter);

            LogHelper.i(configItem.getPlacement() + ": " + key + ": " + "load开始");

            //请求数据
            adapter.load(new LoadCallback() {
                @Override
                public void onLoaded() {
                    try {
                        // On success the retry count returns to 0, so the next failure starts
                        // again at the first interval and is reported as a first failure.
                        LogHelper.i(configItem.getPlacement() + ": " + "LoadCallback: " + key + " " + "onLoaded，加载成功");
                        retryCounts.put(key, 0);

                        Map<String, String> m = new HashMap<>();
                        m.put("__aff_info", adapter.getAffInfo().displayName);
                        m.put("__ad_id", configItem.getPlacement());
                        m.put("__count", count);
                        TrackingHelper.build().setKey(getLogKey("LOADOK")).addParams(m).log();

                        //从loading池移除
                        loadingAds.remove(key);

                        //重置adapter到可以play的状态
                        adapter.recycleForPreload();

                        //放入加载完成池
                        readyAds.put(key, adapter);
                    } catch (Exception e) {
                        LogHelper.e(e.getMessage());
                        TrackingHelper.build().error("ParallelRequestStrategy loadAd onLoaded: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int code) {
                    try {
                        // Dropping the key from loadingAds lets a later fillUp request it again
                        // once any retry chain has ended.
                        LogHelper.i(configItem.getPlacement() + ": " + "LoadCallback: " + key + " " + "onError，加载失败");

                        //从loading池移除
                        loadingAds.remove(key);

                        //首次失败才上报
                        if (Integer.parseInt(count) == 0) {
                            Map<String, String> m = new HashMap<>();
                            m.put("__aff_info", adapter.getAffInfo().displayName);
                            m.put("__ad_id", configItem.getPlacement());
                            m.put("__count", count);
                            TrackingHelper.build().setKey(getLogKey("LOADNOK")).addParams(m).log();
                        }

                        //重试
                        retryLoad(context, key, adapter);
                    } catch (Exception e) {
                        LogHelper.e(e.getMessage());
                        TrackingHelper.build().error("ParallelRequestStrategy loadAd onError: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy loadAd: " + e.getMessage());
        }
    }
    
    /**
     * 重试加载广告
     * @param context 上下文
     * @param key 平台标识
     * @param adapter 广告适配器
     */
    private void retryLoad(Context context, String key, BaseAdAdapter adapter) {
        // Example with maxRetry 2 and intervals {1000, 5000}. The first failure at count 0 waits
        // 1000 ms and stores 1, and the second waits 5000 ms and stores 2. On the third failure 2
        // < 2 fails, so no retry follows. The count stays 2 until a success resets it, so later
        // fillUp loads for this key neither retry nor report LOADNOK on failure.
        int maxRetry = AdConfig2.getInstance().getMaxRetry();
        int retryCount = retryCounts.get(key) == null ? 0 : retryCounts.get(key);
        
        if (retryCount < maxRetry) {
            //获取重试间隔时间
            long retryInterval = AdConfig2.getInstance().getRetryInterval(retryCount);
            LogHelper.i(configItem.getPlacement() + ": " + key + ": " + retryInterval + "ms后重试");
            
            // The new count is stored only when the delayed task runs with a connection. If the
            // device is offline then, that retry is dropped and the count is unchanged.
            int nextRetryCount = retryCount + 1;
            //在主线程延时后执行重试
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //检查网络状态
                    if (NetworkHelper.isNetworkConnected(context)) {
                        retryCounts.put(key, nextRetryCount);
                        LogHelper.i(configItem.getPlacement() + ": " + key + ": " + "重试开始");
                        loadAd(context, key, adapter);
                    }
                }
            }, retryInterval);
        }
    }

    /**
     * 获取可用的广告池
     * @return 广告池映射
     */
    @Override
    public Map<String, BaseAdAdapter> getReadyAds() {
        // Removes invalid adapters in place through the iterator, which avoids
        // ConcurrentModificationException. It then returns the live pool itself, so callers see
        // and can change it.
        Iterator<BaseAdAdapter> iterator = readyAds.values().iterator();
        while (iterator.hasNext()) {
            BaseAdAdapter adapter = iterator.next();
            if (!adapter.isValid()) {
                iterator.remove();
            }
        }

        return readyAds;
    }

    /**
     * 此策略始终返回true
     * @return 是否有可用广告
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * 加载广告
     * @param context 上下文
     */
    @Override
    public void load(Context context) {
        LogHelper.i("ParallelRequestStrategy load is called: " + configItem.getPlacement());

        // Posts fillUp without delay, unlike preload, which honours the per-format load delay.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fillUp(context);
            }
        });
    }

    /**
     * 获取一个可用的广告
     * @param context 上下文
     * @param remove 是否从广告池中移除
     * @return 可用的广告实例
     */
    @Override
    public BaseAdAdapter peek(Context context, boolean remove) {
        // A null platform skips the platform match, so only the configuration order decides.
        return peek(context, remove, null);
    }

    @Override
    public BaseAdAdapter peek(Context context, boolean remove, String platform) {
        LogHelper.i("ParallelRequestStrategy peek remove: " + remove + " platform: " + platform);

        BaseAdAdapter readyAd = null;
        try {
            if (readyAds != null && !readyAds.isEmpty()) {
                //指定对应平台广告
                if (platform != null) {
                    // Takes the first ready adapter whose type equals platform, in HashMap
                    // iteration order. An invalid match is removed and the search still ends at
                    // the break, falling through to the ordered search below. values().remove
                    // drops the first entry holding that adapter.
                    for (BaseAdAdapter adapter : readyAds.values()) {
                        if (adapter != null && adapter.getType().equals(platform)) {
                            if (adapter.isValid()) {
                                readyAd = adapter;
                                //预加载
                                readyAd.restoreForPreload();

                                if (remove) {
                                    readyAds.values().remove(readyAd);
                                }
                            } else {
                                readyAds.values().remove(adapter);
                            }
                            break;
                        }
                    }
                }
                //排除无法再次预加载的adapter
                if (readyAd == null) {
                    // Walks the AffInfos in configuration order, so earlier networks win. Invalid
                    // adapters met on the way are dropped. With order [A, B], A invalid and B
                    // valid, A is removed and B returned.
                    ArrayList<AffInfo> affInfos = configItem.getAdapters();
                    if (affInfos != null && !affInfos.isEmpty()) {
                        for (AffInfo affInfo : affInfos) {
                            String key = affInfo.getKey();
                            BaseAdAdapter adapter = readyAds.get(key);
                            if (adapter != null) {
                                if (adapter.isValid()) {
                                    readyAd = adapter;
                                    //预加载
                                    readyAd.restoreForPreload();

                                    if (remove) {
                                        readyAds.remove(key);
                                    }

                                    break;
                                } else {
                                    readyAds.remove(key);
                                }
                            }
                        }
                    }
                }
            }

            //重新填充广告池
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fillUp(context);
                }
            });

        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("ParallelRequestStrategy peek: " + e.getMessage());

            //重新填充广告池
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fillUp(context);
                }
            });
        }

        // Null when no valid adapter was found.
        return readyAd;
    }

    @Override
    public void preload(Context context) {
        LogHelper.i("ParallelRequestStrategy preload is called: " + configItem.getPlacement());

        //根据配置的延迟时间（自初始化起计算）开始预加载
        long currentTime = System.currentTimeMillis();
        long startTime = BeldedorAdsSdk.getInitTimestamp();
        // The delay counts from SDK init. With a 5 s load delay (5000 ms) and init 2000 ms ago,
        // the fill waits 3000 ms. If init was 8000 ms ago, the result is -3000, which is clamped
        // to 0 below.
        long delayTime = AdConfig2.getInstance().getLoadDelay(configItem.getAdType()) - (currentTime - startTime);

        delayTime = Math.max(delayTime, 0);
        LogHelper.i(configItem.getPlacement() + ": " + "根据延迟配置，" + delayTime + "ms后开始预加载");

        // the earlier task is cancelled before an Activity's task replaces it
        Helper.removeOnMainThread(preloadTask);
        // A non-Activity context reuses the existing runnable, which keeps the context it first
        // captured. An Activity context always gets a new runnable bound to that Activity.
        if (preloadTask == null || context instanceof Activity) {
            preloadTask = new Runnable() {
                @Override
                public void run() {
                    fillUp(context);
                }
            };
        }

        Helper.runOnMainThread(preloadTask, delayTime);
    }

    /**
     * 设置配置项
     * @param configItem 配置项
     */
    @Override
    public void setConfigItem(AdConfigItem configItem) {
        // Must be set before load, preload or peek, which all read it.
        this.configItem = configItem;
    }

    /**
     * 设置广告适配器工厂
     * @param factory 广告适配器工厂
     */
    @Override
    public void setFactory(AdapterFactory factory) {
        this.factory = factory;
    }
}
