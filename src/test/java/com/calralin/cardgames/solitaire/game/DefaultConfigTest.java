package com.calralin.cardgames.solitaire.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.tool.SpHelper;
import java.net.ServerSocket;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultConfigTest {

    @BeforeClass
    public static void closedServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void failedFirstRequestWithoutCacheUsesBuiltInDefault() throws Exception {
        OnlineConfig c = OnlineConfig.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (c.getRewardedVideoConfig("REWARDVIDEO_local_default") == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timeout");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(OnlineConfig.debugMode);
        assertFalse(OnlineConfig.onlineLoaded);
        assertFalse(SpHelper.contains(RuntimeEnvironment.getApplication(), "online_config"));
        assertEquals("inner", c.getInterstitialConfig("INTERSTITIAL_local_default").getAdapters().get(0).network);
        assertEquals("exit_inner_single", c.getExitConfig("EXIT_local_default").getAdapters().get(0).network);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID",
                c.getRewardedVideoConfig("REWARDVIDEO_local_default").getAdapters().get(0).adUnitId);
        assertNull(c.getExitConfig("EXIT_exit_ads"));
    }
}
