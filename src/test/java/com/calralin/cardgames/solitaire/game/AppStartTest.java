package com.calralin.cardgames.solitaire.game;

import static org.junit.Assert.*;

import android.content.Context;
import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.tool.SpHelper;
import com.flurry.android.FlurryAgent;
import com.sm.avid.decode.AvidDecode;
import org.cydadex.library.core.AppContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void startFetchesParsesAndCachesOnlineConfig() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OnlineConfig c = OnlineConfig.getInstance();
        assertTrue(FlurryAgent.sessionsStarted > 0);
        assertSame(app, AppContext.getAppContext());
        assertSame(app, BeldedorAdsSdk.getContext());
        StandIn.waitFor(() -> c.getRewardedVideoConfig("REWARDVIDEO_rewarded_video") != null);
        assertTrue(OnlineConfig.onlineLoaded);
        assertFalse(OnlineConfig.debugMode);
        String req = server.configRequests.get(0);
        assertTrue(req, req.contains("__pkg=com.calralin.cardgames.solitaire") && req.contains("__sdk_ver="));

        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID",
                c.getInterstitialConfig("INTERSTITIAL_main").getAdapters().get(0).unitId);
        assertEquals("inner", c.getInterstitialConfig("INTERSTITIAL_main").getAdapters().get(1).network);
        assertEquals("exit_inner_single", c.getExitConfig("EXIT_exit_ads").getAdapters().get(0).network);
        assertTrue(c.getExitConfig("EXIT_exit_ads").getAdapters().get(0).enabled);
        assertEquals(0, c.getRewardedVideoConfig("REWARDVIDEO_rewarded_video").getMinRewardTime());
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID",
                c.getRewardedVideoConfig("REWARDVIDEO_rewarded_video").getAdapters().get(0).adUnitId);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID",
                c.getBannerConfig("BANNER_main").getAdapters().get(0).unitId);

        String cached = AvidDecode.decodeTextForString(SpHelper.getString(app, "online_config"), null);
        assertTrue(cached.startsWith("{\"status\":200,\"data\":{") && cached.contains("\"ver\": \"1\""));
    }
}
