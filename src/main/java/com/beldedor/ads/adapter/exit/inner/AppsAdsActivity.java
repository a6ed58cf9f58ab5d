/*
 * Shows a full-screen portrait web page of further ads, loaded from the configured "more" URL with
 * tracking parameters added to its query. A WebView shows a progress dialog while each page loads
 * and hides it when the page finishes. The view handles every link itself: "market:" links go to
 * an installed store app or its web equivalent, and all other links load in place. The close
 * button and any setup error both end the activity.
 */
package com.beldedor.ads.adapter.exit.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.http.UrlQuery;

import java.util.HashMap;

public class AppsAdsActivity extends Activity {

    ImageView closeButton;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Locks the screen to portrait before the layout is inflated, so the page always lays
            // out in one orientation.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            setContentView(Helper.getResId(this, "layout", "ad_activity_apps_ads"));

            final ProgressDialog progressDialog = new ProgressDialog(this);
            WebView webView = (WebView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_webview"));
            closeButton = (ImageView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_close"));
            titleView = (TextView) findViewById(Helper.getResId(this, "id", "ad_apps_ads_title"));

            String title = getResources().getString(Helper.getResId(this, "string", "ad_apps_title"));
            // The configured title replaces the bundled string resource only when it is non-empty.
            if (!TextUtils.isEmpty(AdConfig2.getInstance().getMoreTitle())) {
                title = AdConfig2.getInstance().getMoreTitle();
            }

            titleView.setText(title);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog's window from outliving the finishing
                    // activity.
                    progressDialog.dismiss();
                    finish();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new AppsAdsJsInterface(), "activity");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Runs on every page start, redirects included; onPageFinished hides it again.
                    progressDialog.show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Always returning true means the WebView never navigates on its own, so every
                    // link goes through this branch or the loadUrl below.
                    if (url.startsWith("market:")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            // No store app installed: open the web version of the store link
                            view.loadUrl("https://play.google.com/store/apps/" + url.substring(9));
                        }

                    } else {
                        view.loadUrl(url);
                    }

                    return true;
                }

            });

            HashMap<String, String> params = new HashMap<>();
            // The shared tracking map is copied first, so the config version put next overrides
            // any entry with the same key.
            params.putAll(TrackingHelper.CONFIG_MAP);
            params.put("__config_ver", AdConfig2.getInstance().getConfigVersion());

            webView.loadUrl(new UrlQuery().addParams(params).appendToUrl(AdConfig2.getInstance().getMoreUrl()));
        } catch (Exception e) {
            // Any failure during setup, including a missing resource id, is logged and reported,
            // and the activity closes instead of showing a half-built screen.
            LogHelper.e(e.getMessage());
            TrackingHelper.build().error("AppsAdsActivity onCreate: " + e.getMessage());

            finish();
        }
    }

    // Object exposed to the page scripts under the name "activity"
    private final class AppsAdsJsInterface {

    }

}
