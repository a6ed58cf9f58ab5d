package com.beldedor.ads.tool.http;

import com.beldedor.ads.tool.LogHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// The callers' last argument ("extra") is not sent.
public class HttpClientHelper {

    // Returns the body, or "" on failure; throws nothing (some callers are outside any try).
    public static String httpGet(String url, String extra) {
        try {
            return HttpClient.builder().setUrl(url).request().getBody();
        } catch (IOException e) {
            LogHelper.w("httpGet failed: " + url, e);
            return "";
        }
    }

    // Posts body as it is and returns the response body, or "" when the server answers with an error.
    public static String httpPost(String url, String body, String extra) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HttpClient.TIMEOUT_MILLIS);
        conn.setReadTimeout(HttpClient.TIMEOUT_MILLIS);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body.getBytes("UTF-8"));
        } finally {
            os.close();
        }
        return new HttpResponse(conn).getBody();
    }
}
