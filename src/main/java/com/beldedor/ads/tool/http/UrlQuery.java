/*
 * Builds a UTF-8 URL-encoded query string from a map and appends it to a base URL, joining with
 * "&" when the base already has "?".
 */
package com.beldedor.ads.tool.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlQuery {
	private String query = "";

	private UrlQuery add(String name, String value) {
		if (!TextUtils.isEmpty(query)) {
			query += "&";
		}
		try {
			// A null or empty value is encoded as an empty value, giving "name=".
			value = TextUtils.isEmpty(value) ? "" : value;
			query += URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	public UrlQuery addParams(HashMap<String, String> params) {
		// HashMap iteration order is unspecified, so parameter order in the query is not fixed.
		for (String key : params.keySet()) {
			add(key, params.get(key));
		}
		return this;
	}

	public String appendToUrl(String urlBase) {
		return urlBase + (urlBase.contains("?") ? "&" : "?") + toString();
	}

	@Override
	public String toString() {
		return query;
	}
}
