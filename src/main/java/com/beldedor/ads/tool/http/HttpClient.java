package com.beldedor.ads.tool.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

// A GET request: HttpClient.builder().setUrl(url).request().getBody()
public class HttpClient {
    static final int TIMEOUT_MILLIS = 15000;

    private String url;

    public static HttpClient builder() {
        return new HttpClient();
    }

    public HttpClient setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpResponse request() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        return new HttpResponse(conn);
    }
}
