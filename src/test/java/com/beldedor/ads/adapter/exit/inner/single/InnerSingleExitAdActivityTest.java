package com.beldedor.ads.adapter.exit.inner.single;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.exit.ExitListener;
import com.beldedor.ads.adapter.exit.impl.BaseExitAdapter;
import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.manager.strategy.RequestStrategy;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.resource.ResourceDirs;
import com.beldedor.ads.tool.Helper;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InnerSingleExitAdActivityTest {
    static StandInServer server;
    final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.server();
    }

    static Activity click(Activity a, String id) {
        a.findViewById(Helper.getResId(a, "id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void exitAdShowsDownloadedImageAndEachButtonDoesItsJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.waitFor(() -> OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads") != null);
        List<AdEntry> entries = AdConfig2.getInstance().getAdapters();
        StandIn.waitFor(() -> entries.stream().allMatch(e -> ResourceDirs.isCached(e.imgH) && ResourceDirs.isCached(e.imgV)));
        RequestStrategy strategy = StrategyFactory.get(OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads"));
        StandIn.waitFor(() -> {
            strategy.load(app);
            return strategy.getReadyAds().containsKey("exit_inner_single");
        });
        BaseExitAdapter adapter = (BaseExitAdapter) strategy.peek(app, false);
        adapter.setListener(new ExitListener() {
            public void onDisplayed() { events.add("displayed"); }
            public void onClicked() { events.add("clicked"); }
            public void onExit() { events.add("exit"); }
            public void onCancel() { events.add("cancel"); }
            public void onClosed() { events.add("closed"); }
            public void onClickMore() { events.add("more"); }
        });
        adapter.show();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerSingleExitAdActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("showMore", false));
        // the App's preload may have made the ad ready before all images were on disk: it is loaded again now
        InnerSingleExitAd.get("exit_ads").load();

        Activity a = Robolectric.buildActivity(InnerSingleExitAdActivity.class, shown).setup().get();
        assertEquals(List.of("displayed"), events);
        ImageView image = a.findViewById(Helper.getResId(a, "id", "ad_inner_exit_single_image"));
        assertSame(InnerSingleExitAd.get("exit_ads").getPortraitImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());

        click(a, "ad_inner_exit_single_image");
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.spider", market.getDataString());
        StandIn.waitFor(() -> server.clickUrls.stream().anyMatch(u -> u.endsWith("cdn.sdkserver.example/click?id=1")));

        click(a, "ad_inner_exit_single_button_more");
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(AppsAdsActivity.class.getName(), more.getComponent().getClassName());
        Activity apps = Robolectric.buildActivity(AppsAdsActivity.class, more).setup().get();
        WebView web = apps.findViewById(Helper.getResId(apps, "id", "ad_apps_ads_webview"));
        String url = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://cdn.sdkserver.example/more.html?"));
        assertTrue(url, url.contains("__pkg=com.calralin.cardgames.solitaire") && url.contains("__config_ver=1"));
        assertEquals("More Games", ((TextView) apps.findViewById(Helper.getResId(apps, "id", "ad_apps_ads_title"))).getText().toString());

        assertTrue(click(a, "ad_inner_exit_single_button_yes").isFinishing());
        Activity b = Robolectric.buildActivity(InnerSingleExitAdActivity.class, shown).setup().get();
        shadowOf(app).checkActivities(true); // no app opens the store link: the tap does not crash
        click(b, "ad_inner_exit_single_image");
        assertTrue(click(b, "ad_inner_exit_single_button_cancel").isFinishing());
        assertEquals(List.of("displayed", "clicked", "more", "exit", "displayed", "clicked", "cancel"), events);
        Intent unknown = new Intent(app, InnerSingleExitAdActivity.class).putExtra("name", "unknown");
        assertTrue(Robolectric.buildActivity(InnerSingleExitAdActivity.class, unknown).setup().get().isFinishing());

        InnerSingleExitAd ad = InnerSingleExitAd.get("exit_ads");
        assertTrue(ResourceDirs.getCacheFile(entries.get(0).imgV).delete());
        ad.load();
        assertEquals("com.example.freecell", ad.getAdEntry().packageName);
        assertTrue(ResourceDirs.getCacheFile(entries.get(1).imgH).delete());
        ad.load();
        assertFalse(adapter.isReady());
    }
}
