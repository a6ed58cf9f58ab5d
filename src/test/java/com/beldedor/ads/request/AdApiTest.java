package com.beldedor.ads.request;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.rank.RankInfo;
import com.beldedor.ads.rank.RankManager;
import com.beldedor.ads.tool.SpHelper;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
    static StandInServer server;
    Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void loaded() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.waitFor(() -> OnlineConfig.getInstance().getRewardedVideoConfig("REWARDVIDEO_rewarded_video") != null);
    }

    @Test
    public void abtConfigFailsThenRetriesAndReturnsPlacement() throws Exception {
        assertNull(BeldedorAdsSdk.getAbtConfig("main"));
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        BeldedorAdsSdk.initAbtConfigJson("acc1", true, 1, "google", "f", 20, new String[]{"t"});
        Thread.sleep(500);
        assertNull(BeldedorAdsSdk.getAbtConfig("main"));
        System.setProperty("http.proxyPort", port);
        StandIn.waitFor(() -> SpHelper.getString(app, "abt_config_forcp") != null);
        String form = server.abtRequests.get(0);
        for (String f : new String[]{"gameAccountId=acc1", "completeTask=1", "isPaid=1", "promotionChannelName=google",
                "packageName=com.calralin.cardgames.solitaire", "platform=android"}) {
            assertTrue(form, form.contains(f));
        }
        assertEquals(0, BeldedorAdsSdk.getAbtConfig("main").getInt("interval_time"));
        assertNull(BeldedorAdsSdk.getAbtConfig("other"));
    }

    @Test
    public void postAdInfoAndClickReachServer() throws Exception {
        AdApi.postAdInfoJson(app, "main", "{\"a\":1}");
        AdApi.sendAdClickEvent("http://cdn.sdkserver.example/click?id=1");
        StandIn.waitFor(() -> !server.adInfoBodies.isEmpty() && !server.clickUrls.isEmpty());
        assertEquals("{\"a\":1}", server.adInfoBodies.get(0));
        String q = server.adInfoQueries.get(0);
        assertTrue(q, q.contains("pid=solitaire") && q.endsWith("&ad=main"));
        assertTrue(server.clickUrls.get(0).endsWith("cdn.sdkserver.example/click?id=1"));
    }

    @Test
    public void connectivityChangeRefreshesRank() throws Exception {
        Field f = RankManager.class.getDeclaredField("sRankInfo");
        f.setAccessible(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.waitFor(() -> { try { return f.get(null) != null; } catch (Exception e) { throw new RuntimeException(e); } });
        RankInfo r = (RankInfo) f.get(null);
        assertEquals("1", r.version);
        assertEquals("http://cdn.sdkserver.example/inner/spider_h.png", r.image);
    }
}
