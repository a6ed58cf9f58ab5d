package org.cydadex.library.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flurry.android.FlurryAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhenLoadedSetsAtBeginAndReloadsAfterClose() {
        FlurryAgent.events.clear();
        AtBeginState.setAtBegin(false);
        AtBeginStateAlt.setAtBegin(false);
        InterstitialAdManager m = new InterstitialAdManager();
        m.setUnitId("unit-1");
        m.loadInterstitial("unit-1");
        assertFalse(m.showInterstitial());
        idle();
        assertTrue(FlurryAgent.events.contains("Interstitial loaded"));
        assertTrue(m.showInterstitial());
        idle();
        assertTrue(AtBeginState.isAtBegin());
        assertTrue(FlurryAgent.events.contains("MOB_INTER_ID:unit-1"));
        assertTrue(m.showInterstitial());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesAltAdWithFallbackIdAndRespectsAltState() {
        FlurryAgent.events.clear();
        AtBeginState.setAtBegin(false);
        AtBeginStateAlt.setAtBegin(true);
        InterstitialAdManager m = new InterstitialAdManager();
        m.setUnitId("");
        m.setFallbackUnitId("fallback");
        assertFalse(m.showInterstitial());
        idle();
        assertTrue(m.showInterstitial());
        idle();
        assertTrue(FlurryAgent.events.contains("MOB_INTER_ID:fallback"));
        assertFalse(AtBeginState.isAtBegin());
        assertTrue(m.showInterstitial());
    }
}
