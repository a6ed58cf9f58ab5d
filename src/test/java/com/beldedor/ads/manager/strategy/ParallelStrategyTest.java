package com.beldedor.ads.manager.strategy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.manager.adtype.AdConfigItem;
import com.beldedor.ads.manager.adtype.InterstitialConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.resource.ResourceDirs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ParallelStrategyTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Context ctx() {
        return BeldedorAdsSdk.getContext();
    }

    static boolean imagesCached() {
        List<AdEntry> l = AdConfig2.getInstance().getAdapters();
        return l != null && !l.isEmpty() && ResourceDirs.isCached(l.get(0).imgH) && ResourceDirs.isCached(l.get(0).imgV);
    }

    static InterstitialConfig item(String placement, String net, long ttl, boolean onlyWifi) {
        InterstitialConfig c = new InterstitialConfig();
        c.setPlacement(placement);
        c.setOnlyWifi(onlyWifi);
        AffInfo a = new AffInfo(AdFormat.INTERSTITIAL);
        a.network = net;
        a.unitId = placement;
        a.validDuration = ttl;
        a.displayName = net;
        c.setAdapters(new ArrayList<>(List.of(a)));
        return c;
    }

    @Test
    public void eachFormatFillsThePoolAndPeekConsumesAndRefills() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded && imagesCached());
        OnlineConfig oc = OnlineConfig.getInstance();
        AdConfigItem[] items = {oc.getInterstitialConfig("INTERSTITIAL_main"), oc.getBannerConfig("BANNER_main"),
                oc.getExitConfig("EXIT_exit_ads"), oc.getRewardedVideoConfig("REWARDVIDEO_rewarded_video")};
        for (AdConfigItem item : items) {
            RequestStrategy<BaseAdAdapter> s = StrategyFactory.get(item);
            StandIn.waitFor(() -> {
                s.load(ctx());
                return s.getReadyAds().size() == item.getAdapters().size();
            });
            for (BaseAdAdapter a : s.getReadyAds().values()) assertTrue(a.isValid());
            String key = item.getAdapters().get(0).getKey();
            BaseAdAdapter first = s.getReadyAds().get(key);
            assertSame(first, s.peek(ctx(), false));
            assertSame(first, s.getReadyAds().get(key));
            assertSame(first, s.peek(ctx(), true));
            assertFalse(s.getReadyAds().containsKey(key));
            StandIn.waitFor(() -> s.getReadyAds().containsKey(key));
        }
    }

    @Test
    public void failedLoadsRetryAfterTheConfiguredIntervalsThenStop() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded && AdConfig2.getInstance().getMaxRetry() == 2);
        int[] loads = {0};
        ParallelStrategy s = new ParallelStrategy();
        s.setConfigItem(item("retry", "x", 3600_000, false));
        s.setFactory(new AdapterFactory<BaseAdAdapter>() {
            public BaseAdAdapter newAdapter(Context c, String type) {
                return new BaseAdAdapter() {
                    AffInfo info;
                    public String getType() { return type; }
                    public void load(LoadCallback cb) { loads[0]++; cb.onError(3); }
                    public void setAffInfo(AffInfo a) { info = a; }
                    public AffInfo getAffInfo() { return info; }
                    public void setPlacement(String p) { }
                    public boolean isValid() { return false; }
                    public void recycleForPreload() { }
                    public void restoreForPreload() { }
                };
            }
        });
        s.load(ctx());
        idle(4900);
        assertEquals(1, loads[0]);
        idle(200);
        assertEquals(2, loads[0]);
        idle(9800);
        assertEquals(2, loads[0]);
        idle(300);
        assertEquals(3, loads[0]);
        idle(60_000);
        assertEquals(3, loads[0]);
        assertTrue(s.getReadyAds().isEmpty());
    }

    @Test
    public void onlyWifiPlacementLoadsOnlyOnWifi() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        ConnectivityManager cm = ctx().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RequestStrategy<BaseAdAdapter> s = StrategyFactory.get(item("wifi", "admob", 3600_000, true));
        s.load(ctx());
        idle(1000);
        assertTrue(s.getReadyAds().isEmpty());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        s.load(ctx());
        StandIn.waitFor(() -> s.getReadyAds().size() == 1);
    }

    @Test
    public void adsOlderThanAffTtlLeaveThePool() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        RequestStrategy<BaseAdAdapter> s = StrategyFactory.get(item("ttl", "admob", 500, false));
        s.load(ctx());
        StandIn.waitFor(() -> s.getReadyAds().size() == 1);
        Thread.sleep(600);
        assertNull(s.peek(ctx(), false));
        assertTrue(s.getReadyAds().isEmpty());
    }
}
