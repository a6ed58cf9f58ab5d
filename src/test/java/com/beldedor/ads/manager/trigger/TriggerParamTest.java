package com.beldedor.ads.manager.trigger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.manager.adtype.InterstitialConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.tool.SpHelper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TriggerParamTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    static int shownToday(String placement) {
        return SpHelper.getInt(BeldedorAdsSdk.getContext(), placement + "_shown_" + System.currentTimeMillis() / 86_400_000L);
    }

    static InterstitialConfig item(TriggerParam t) {
        InterstitialConfig c = new InterstitialConfig();
        c.setPlacement("p");
        c.setTriggerParam(t);
        return c;
    }

    @Test
    public void parsedPlacementMayShowAndMarkShownCountsTheDay() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!OnlineConfig.onlineLoaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        InterstitialConfig c = OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_main");
        assertTrue(TriggerHelper.canShow(c));
        int before = shownToday("main");
        TriggerHelper.markShown(c);
        assertTrue(TriggerHelper.canShow(c));
        assertEquals(before + 1, shownToday("main"));
    }

    @Test
    public void delayIntervalAndDailyCapGateTheShow() {
        assertTrue(TriggerHelper.canShow(item(null)));

        TriggerParam delayed = new TriggerParam("delayed");
        delayed.setDelayTime(60_000);
        assertFalse(TriggerHelper.canShow(item(delayed)));
        delayed.setDelayTime(0);
        assertTrue(TriggerHelper.canShow(item(delayed)));

        InterstitialConfig every3rd = item(new TriggerParam("interval"));
        every3rd.getTriggerParam().setIntervalTime(2);
        for (int round = 0; round < 2; round++) {
            assertFalse(TriggerHelper.canShow(every3rd));
            assertFalse(TriggerHelper.canShow(every3rd));
            assertTrue(TriggerHelper.canShow(every3rd));
            TriggerHelper.markShown(every3rd);
        }

        TriggerParam capped = new TriggerParam("capped");
        capped.setDailyLimit(2);
        for (int shown = 0; shown < 2; shown++) {
            assertTrue(capped.canShow());
            capped.markShown();
        }
        assertFalse(capped.canShow());
        assertEquals(2, shownToday("capped"));
        TriggerParam restarted = new TriggerParam("capped");
        restarted.setDailyLimit(3);
        assertTrue(restarted.canShow());
        restarted.markShown();
        assertFalse(restarted.canShow());
        assertEquals(3, shownToday("capped"));
    }

    @Test
    public void nextPlatformsFollowTheDaysShowCount() {
        TriggerParam t = new TriggerParam("order");
        t.putPlatform("1", "admob");
        t.putPlatform("2", "vungle");
        t.putAlternatePlatform("1", "inner");
        t.putAlternatePlatform("2", "fbn");
        assertEquals("admob", t.nextPlatform());
        assertEquals("inner", t.nextAlternatePlatform());
        t.markShown();
        assertEquals("vungle", t.nextPlatform());
        assertEquals("fbn", t.nextAlternatePlatform());
        t.markShown();
        assertNull(t.nextPlatform());
    }
}
