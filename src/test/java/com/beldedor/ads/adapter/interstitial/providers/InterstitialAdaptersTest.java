package com.beldedor.ads.adapter.interstitial.providers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.interstitial.InterstitialListener;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.resource.ResourceDirs;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    static StandInServer server;
    final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.server();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static boolean imagesCached() {
        List<AdEntry> l = AdConfig2.getInstance().getAdapters();
        return OnlineConfig.onlineLoaded && l != null && l.size() == 2
                && l.stream().allMatch(e -> ResourceDirs.isCached(e.imgH) && ResourceDirs.isCached(e.imgV));
    }

    <T extends InterstitialAdapter> T prepare(T ad, String unitId) {
        AffInfo a = new AffInfo(AdFormat.INTERSTITIAL);
        a.network = ad.getType();
        a.unitId = unitId;
        a.validDuration = 3600_000;
        a.displayName = "{}";
        ad.setAffInfo(a);
        ad.setPlacement("main");
        ad.setListener(new InterstitialListener() {
            public void onClosed() { events.add("closed"); }
            public void onDisplayed() { events.add("displayed"); }
            public void onClicked() { events.add("clicked"); }
        });
        return ad;
    }

    LoadCallback loadCallback() {
        return new LoadCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onError(int error) { events.add("error"); }
        };
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void innerShowsTheDownloadedAdOverTheResumedActivity() throws Exception {
        StandIn.waitFor(InterstitialAdaptersTest::imagesCached);
        ActivityController<HappyHollow_GameActivity> game = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup();
        InnerInterstitialAdapter ad = prepare(new InnerInterstitialAdapter(), null);
        ad.load(loadCallback());
        assertEquals(List.of("loaded"), events);
        assertTrue(ad.isValid());

        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ad.isReady());
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Spider Solitaire", ((TextView) layout.getChildAt(1)).getText().toString());
        layout.getChildAt(0).performClick();
        idle();
        assertEquals(List.of("loaded", "displayed", "clicked", "closed"), events);
        assertEquals("market://details?id=com.example.spider",
                shadowOf(game.get()).getNextStartedActivity().getDataString());
        StandIn.waitFor(() -> server.clickUrls.stream().anyMatch(u -> u.endsWith("cdn.sdkserver.example/click?id=1")));

        events.clear();
        ad.load(loadCallback());
        ad.show();
        ViewGroup again = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        again.getChildAt(2).performClick();
        idle();
        assertEquals(List.of("loaded", "displayed", "closed"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(game.get().getApplication()).checkActivities(true); // no app opens the store link
        ad.load(loadCallback());
        ad.show();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(events.contains("clicked"));
        game.pause().stop().destroy();
    }

    @Test
    public void innerNeedsAnActivityAndTheImages() throws Exception {
        StandIn.waitFor(InterstitialAdaptersTest::imagesCached);
        InnerInterstitialAdapter ad = prepare(new InnerInterstitialAdapter(), null);
        ad.load(loadCallback());
        ad.show();
        idle();
        assertEquals(List.of("loaded"), events);
        assertTrue(ad.isReady());

        for (AdEntry e : AdConfig2.getInstance().getAdapters()) assertTrue(ResourceDirs.getCacheFile(e.imgV).delete());
        ad.load(loadCallback());
        assertEquals(List.of("loaded", "error"), events);
        assertFalse(ad.isValid());
    }

    @Test
    public void fbnLoadsShowsAndReportsThroughTheListener() throws Exception {
        FbnInterstitialAdapter ad = prepare(new FbnInterstitialAdapter(), "fb-unit");
        ad.load(loadCallback());
        idle();
        assertEquals(List.of("loaded"), events);
        assertTrue(ad.isValid());
        ad.show();
        idle();
        assertEquals(List.of("loaded", "displayed", "closed"), events);
        assertFalse(ad.isReady());
        Object standIn = field(field(ad, "fbnAd"), "interstitialAd");
        ((InterstitialAdListener) field(standIn, "listener")).onAdClicked(null);
        assertEquals("clicked", events.get(3));
    }
}
