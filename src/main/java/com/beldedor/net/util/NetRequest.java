/*
 * Wrappers that turn a parameter map into a URL query and run one HTTP GET or POST through
 * HttpClientHelper. Both return null for a null or empty URL and an empty string when the request
 * throws, logging the full URL; otherwise they return the helper's response text.
 */
package com.beldedor.net.util;

import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.http.HttpClientHelper;
import com.beldedor.ads.tool.http.UrlQuery;

import java.util.HashMap;

/**
 * 网络请求工具类
 * 【底层使用的HttpClient框架】
 */

public class NetRequest {
    public static String httpGet(String urlPath,HashMap<String, String> paramsMap){
        // GET also refuses URLs beginning with "null/", a check POST lacks.
        if (urlPath == null || ("").equals(urlPath) || urlPath.startsWith("null/")) return null;
        String res="";
        UrlQuery uq = new UrlQuery();
        uq.addParams(paramsMap);
        String url = uq.appendToUrl(urlPath);
        try {
            res= HttpClientHelper.httpGet(url, "haloappsflyer");

        } catch (Exception e){
            LogHelper.w("httpGet failed: " + url, e);
        }
        return res;
    }

    public static String httpPost(String urlPath,HashMap<String, String> paramsMap,String postParams){
        if (urlPath == null || ("").equals(urlPath)) return null;
        String res="";
        UrlQuery uq = new UrlQuery();
        uq.addParams(paramsMap);
        String url = uq.appendToUrl(urlPath);
        try {
            // The caller's postParams and a null third argument go straight to
            // HttpClientHelper.httpPost.
            res= HttpClientHelper.httpPost(url, postParams, null);
        } catch (Exception e){
            LogHelper.w("httpPost failed: " + url, e);
        }
        return res;
    }
}
