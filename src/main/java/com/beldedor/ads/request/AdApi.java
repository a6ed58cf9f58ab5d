/*
 * Static network calls, each run on a worker thread through Helper.runOnWorkThread, that report
 * through a Callback or TrackingHelper. postAdInfoJson posts ad details. fetchAbtConfig posts
 * device and user parameters and caches the encoded reply for AbtConfigRequester. getOnlineConfig
 * posts the encoded CONFIG_MAP, caches the raw reply and passes its "data" field on.
 * sendAdClickEvent requests a click URL, and getRankConfig reads a version and an image. Replies
 * decoded with AvidDecode count as successful only when they carry status 200.
 */
package com.beldedor.ads.request;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.rank.RankInfo;
import com.beldedor.ads.request.callback.Callback;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.http.HttpClient;
import com.beldedor.ads.tool.http.HttpClientHelper;
import com.beldedor.ads.tool.http.UrlQuery;
import com.sm.avid.decode.AvidDecode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdApi {

    public static void postAdInfoJson(final Context context, final String placementId,
                                      final String adInfoJson) {
        TrackingHelper.initConfigMap();
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://collect.adinfo.example/hg";
                    // Without a context, the post goes to the bare URL with this minimal argument.
                    String arg = "cad=v5";
                    if (context != null) {
                        try {
                            arg = "cad=v5&app=" + context.getPackageName();
                            url += "?uid=" + DeviceInfoHelper.getUserId(context);
                            url += "&pid=" + DeviceInfoHelper.getProductId(context);
                            url += "&ad=" + placementId;
                        } catch (Throwable te) {
                        }
                    }
                    HttpClientHelper.httpPost(url, adInfoJson, arg);
                } catch (Exception e) {
                    TrackingHelper.build().error("HttpRequest postNativeAdInfoJson: "
                            + e.getMessage());
                }
            }
        });
    }

    public static void fetchAbtConfig(final Context context, final String gameAccountId, final boolean completeTask, final int isPaid, final String promotionChannelName, final String gender, final int age, final String[] tags, final Callback<String> callback) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String enResultStr = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("packageName", context.getPackageName());
                params.put("platform", "android");
                params.put("staToken", DeviceInfoHelper.getUserId(context));
                params.put("deviceNumber", DeviceInfoHelper.getAndroidId(context));
                params.put("gameAccountId", gameAccountId);
                // The boolean is sent as "1" or "0".
                params.put("completeTask", completeTask ? "1" : "0");
                params.put("gameVersion", DeviceInfoHelper.getVersionCode(context) + "");
                params.put("gameVersionName", DeviceInfoHelper.getVersionName(context));
                params.put("carrier", DeviceInfoHelper.getBuildModel());
                params.put("network", DeviceInfoHelper.getNetWorkType(context));
                params.put("isPaid", isPaid + "");
                params.put("promotionChannelName", promotionChannelName);
                try {
                    JSONObject userInfo = new JSONObject();
                    // Only supplied attributes are included: an empty gender, an age of 0 or
                    // below, and null or empty tags are left out. Example: gender "f", age 0 and
                    // tags {"x"} give {"gender":"f","tags":["x"]}.
                    if (!TextUtils.isEmpty(gender)) {
                        userInfo.put("gender", gender);
                    }
                    if (age > 0) {
                        userInfo.put("age", age + "");
                    }
                    if (tags != null && tags.length > 0) {
                        JSONArray tagArray = new JSONArray();
                        for (String tag : tags) {
                            tagArray.put(tag);
                        }
                        userInfo.put("tags", tagArray);
                    }
                    // userInfo travels as one parameter holding a JSON string.
                    params.put("userInfo", userInfo.toString());
                } catch (JSONException e1) {
                }
                String paramResultString = new UrlQuery().addParams(params).toString();
                Map<String, String> ec = new HashMap<>();
                try {
                    String configUrl = "http://config.sdkserver.example/adConfig.php";
                    String encodeText = HttpClientHelper.httpPost(configUrl, paramResultString, null);
                    // A null or empty reply counts as a failure.
                    if (TextUtils.isEmpty(encodeText)) {
                        callback.onFailed(null);
                    } else {
                        // The still-encoded reply is kept for caching and for the error report.
                        enResultStr = encodeText;
                        encodeText = AvidDecode.decodeTextForString(encodeText, null);
                        if (!TextUtils.isEmpty(encodeText)) {
                            // 判断status字段是否为200
                            JSONObject resultJson = new JSONObject(encodeText);
                            int statusInt = resultJson.optInt("status");
                            if (statusInt != 200) {
                                callback.onFailed(null);
                            } else {
                                // Neither branch calls onSuccess; a successful fetch is visible
                                // only through the cached value.
                                if (TextUtils.isEmpty(gameAccountId)) {
                                    LogHelper.i("Abtest config a return: " + encodeText);
                                    SpHelper.putString(BeldedorAdsSdk.getContext(), "abt_config_default", enResultStr);
                                    return;
                                } else {
                                    LogHelper.i("Abtest config b return: " + encodeText);
                                    SpHelper.putString(BeldedorAdsSdk.getContext(), "abt_config_forcp", enResultStr);
                                }
                            }
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as malformed JSON, fails the callback and reports up to
                    // 350 characters of the encoded reply with its length. Example: a
                    // 1000-character reply sends its first 350 characters and "1000".
                    callback.onFailed(e);
                    if (!TextUtils.isEmpty(enResultStr)) {
                        int length = enResultStr.length();
                        ec.put("__encode_conf", enResultStr.substring(0, Math.min(length, 350)));
                        ec.put("__encode_len", length + "");
                    }
                    TrackingHelper.build().addParams(ec).error("HttpRequest getAbtConfig: " + e.getMessage());
                }
            }
        });
    }

    public static void getOnlineConfig(final Callback<String> callback) {
        TrackingHelper.initConfigMap();
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The package and SDK version are sent in the query string as well as in the
                // encoded body.
                String configUrl = "http://config.sdkserver.example/?__pkg="
                        + TrackingHelper.CONFIG_MAP.get("__pkg")
                        + "&__sdk_ver="
                        + TrackingHelper.CONFIG_MAP.get("__sdk_ver");
                String postData = new UrlQuery().addParams(TrackingHelper.CONFIG_MAP).toString();
                // The body is encoded with the same codec that decodes the reply.
                postData = AvidDecode.encodeTextForString(postData, null);
                try {
                    String textBacks = HttpClientHelper.httpPost(configUrl, postData, null);
                    if (TextUtils.isEmpty(textBacks)) {
                        callback.onFailed(null);
                    } else {
                        String decodedText = AvidDecode.decodeTextForString(textBacks, null);
                        if (!TextUtils.isEmpty(decodedText)) {
                            JSONObject json = new JSONObject(decodedText);
                            int statusInt = json.optInt("status");
                            if (statusInt != 200) {
                                callback.onFailed(null);
                            } else {
                                // 缓存未解码的原始返回内容
                                SpHelper.putString(BeldedorAdsSdk.getContext(),
                                        "online_config", textBacks);
                                // optString returns an empty string when "data" is missing, so
                                // success may carry empty data.
                                String data = json.optString("data");
                                callback.onSuccess(data);
                            }
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Exception e) {
                    callback.onFailed(e);
                    TrackingHelper.build().error("HttpRequest getOnlineConfig: " + e.getMessage());
                }
            }
        });
    }

    public static void sendAdClickEvent(final String clickUrl) {
        TrackingHelper.initConfigMap();
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.i("click_callback: " + clickUrl);
                    // The body is read and discarded; only the request itself matters.
                    HttpClient.builder().setUrl(clickUrl).request().getBody();
                } catch (Exception e) {
                    LogHelper.w("HttpRequest sendAdClickEvent has error");
                    TrackingHelper.build().error("HttpRequest sendAdClickEvent: "
                            + e.getMessage());
                }
            }
        });
    }

    public static void getRankConfig(final Callback<RankInfo> callback) {
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://ranks.statserver.example/ranks";
                    String body = HttpClient.builder().setUrl(url).request().getBody();
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(null);
                    } else {
                        JSONObject json = new JSONObject(body);
                        // Both "ver" and "img" must be present; otherwise the config counts as a
                        // failure.
                        if (json.has("ver") && json.has("img")) {
                            RankInfo rankInfo = new RankInfo();
                            rankInfo.version = json.optString("ver");
                            rankInfo.image = json.optString("img");
                            callback.onSuccess(rankInfo);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Exception e) {
                    TrackingHelper.build().error("HttpRequest getRankConfig: "
                            + e.getMessage());
                    // The error is reported before the callback runs.
                    callback.onFailed(e);
                }
            }
        });
    }
}
