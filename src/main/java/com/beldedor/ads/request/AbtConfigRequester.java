/*
 * Fetches and reads the A/B test configuration. initAbtConfig keeps the user attributes in static
 * fields, but only when the account id is non-empty. It then starts a retrying request whose reply
 * AdApi.fetchAbtConfig caches, encoded, under abt_config_forcp (with an account id) or
 * abt_config_default (without). getAbtConfig decodes the cached reply and returns the object for a
 * placement. It prefers the forcp cache (reported as "b") over the default cache ("a"). When
 * nothing is found it sends a tracking event, at most once a day for each case.
 */
package com.beldedor.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.NetworkHelper;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AbtConfigRequester {

    /**
     * These static fields are shared by all instances; getAbtConfig reuses them to send a new
     * request.
     */
    private static String gameAccountId;
    private static boolean completeTask;
    private static int isPaid;
    private static String promotionChannelName;
    private static String gender;
    private static int age;
    private static String[] tags;
    private final int maxRetries = 8; // 最大重试次数
    private int retryCount; // 当前重试次数
    private int retryDelayFactor = 1; // 延迟因子
    /**
     * Holds the newest task; earlier tasks compare themselves against it and stop when they have
     * been superseded.
     */
    private volatile Runnable retryTask;


    public AbtConfigRequester() {
    }


    // 发请求方法
    private void requestWithRetry(final Context context, String gameAccountId, boolean completeTask, int isPaid, String promotionChannelName, String gender, int age, String[] tags) {
        // Replacing retryTask makes any pending retry from an earlier call see the mismatch and
        // exit.
        retryTask = new Runnable() {
            @Override
            public void run() {
                final Runnable self = this;
                if (retryTask != self) {
                    return; // 已被新的initAbtConfig请求取代
                }
                // gameAccountId为空且已有cp缓存时不请求，否则请求接口
                if (TextUtils.isEmpty(gameAccountId) && !TextUtils.isEmpty(SpHelper.getString(context, "abt_config_forcp"))) {
                    LogHelper.i("gameAccountId为空，已经存在cp本地缓存配置，不请求");
                } else {
                    if (NetworkHelper.isNetworkConnected(context)) {
                        // The count rises only when a request is actually sent, so time spent
                        // offline does not use up attempts.
                        retryCount++;
                        // Example of the backoff: failures after attempts 1 to 8 schedule retries
                        // after 2, 4, 8 … 256 s. The run after the eighth failure raises the count
                        // to 9 and stops without sending.
                        if (retryCount <= maxRetries) {
                            AdApi.fetchAbtConfig(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags, new Callback() {
                                // Does nothing; the result is used only through the cache that
                                // AdApi writes.
                                public void onConfigLoaded(String result) {
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    // Only the current task may reschedule itself, so a superseded
                                    // request's failure does not restart its chain.
                                    if (retryTask == self) {
                                        retryDelayFactor *= 2; // 更新重试延迟因子
                                        Helper.runOnWorkThread(self, 1000 * retryDelayFactor);
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    onConfigLoaded((String) result);
                                }
                            });
                        }
                    } else {
                        // While offline, the task checks again every 3 s without limit and without
                        // counting.
                        Helper.runOnWorkThread(self, 3000L);
                    }
                }
            }
        };
        Helper.runOnWorkThread(retryTask);
    }


    /**
     * Returns the placement's JSON object, or null when it is not initialised, nothing is cached,
     * or parsing fails.
     */
    public JSONObject getAbtConfig(Context context, String placement) {
        JSONObject abConfigJson = null;
        if (TextUtils.isEmpty(gameAccountId)) {
            LogHelper.cpLogE("请先使用gameAccountId调用initAbtConfigJson方法进行初始化");
        } else {
            HashMap<String, String> e = new HashMap<>();
            e.put("__placement_id", placement);
            // 先取cp缓存走b的实验，为空则取之前的缓存视为走了a的实验
            String cp_info = SpHelper.getString(context, "abt_config_forcp");
            String eventTimeKey;
            if (TextUtils.isEmpty(cp_info)) {
                // 无cp缓存时，有网络则重新请求
                if (!TextUtils.isEmpty(gameAccountId) && NetworkHelper.isNetworkConnected(context)) {
                    // Starts a fresh request, but this call still answers from the default cache;
                    // the account-specific result can only serve later calls.
                    initAbtConfig(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
                }
                // 暂时先走默认的实验
                cp_info = SpHelper.getString(context, "abt_config_default");
                eventTimeKey = "abt_e_time_a";
                e.put("__abt_config", "a");
            } else {
                eventTimeKey = "abt_e_time_b";
                e.put("__abt_config", "b");
            }
            if (!TextUtils.isEmpty(cp_info)) {
                try {
                    // Both caches hold the encoded server reply, so it must be decoded before
                    // parsing.
                    cp_info = AvidDecode.decodeTextForString(cp_info, null);
                    JSONObject abtConfig = new JSONObject(cp_info);
                    // 解析data字段
                    if (abtConfig.has("data")) {
                        // Unwraps the server's "data" envelope when present, so either shape of
                        // cached text works.
                        abtConfig = abtConfig.optJSONObject("data");
                    }
                    // 从data字段中找到cp需要的abt的key对应的内容
                    if (abtConfig.has(placement)) {
                        abConfigJson = abtConfig.optJSONObject(placement);
                    }
                } catch (JSONException e1) {
                }
            } else {
                // "n" marks that neither cache existed.
                eventTimeKey = "abt_e_time_n";
                e.put("__abt_config", "");
            }
            // 未取到配置且距上次上报已超过一天
            if (abConfigJson == null && SpHelper.millsOverOneDay(context, eventTimeKey)) {
                SpHelper.putLong(context, eventTimeKey, System.currentTimeMillis());
                TrackingHelper.build().setKey("_NEW_ABT_E").addParams(e).log(false);
            }
        }
        return abConfigJson;
    }

    /**
     * Synchronized and resets the backoff, so each call starts from attempt zero with a 2 s first
     * retry.
     */
    public synchronized void initAbtConfig(Context context, String gameAccountId, boolean completeTask, int isPaid, String promotionChannelName, String gender, int age, String[] tags) {
        retryCount = 0;
        retryDelayFactor = 1;
        // 确保gameAccountId不为空情况下，默认数据更新为cp数据
        if (!TextUtils.isEmpty(gameAccountId)) {
            AbtConfigRequester.gameAccountId = gameAccountId;
            AbtConfigRequester.completeTask = completeTask;
            AbtConfigRequester.isPaid = isPaid;
            AbtConfigRequester.promotionChannelName = promotionChannelName;
            AbtConfigRequester.gender = gender;
            AbtConfigRequester.age = age;
            AbtConfigRequester.tags = tags;
        }
        requestWithRetry(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }
}
