package com.beldedor.ads.wrapper.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.ads.adapter.interstitial.providers.InterstitialAdapter;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BeldedorInterstitialDebugActivityTest {
    static final String ADMOB = "admob_ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    static TextView text(View v, String id) {
        return v.findViewById(Helper.getResId(v.getContext(), "id", id));
    }

    @Test
    public void showsLiveStatusNetworkMarksAndShowsTappedReadyAd() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_main") != null);
        Map ready = StrategyFactory.get(OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_main")).getReadyAds();
        StandIn.waitFor(() -> ready.containsKey(ADMOB));
        InterstitialAdapter admob = (InterstitialAdapter) ready.get(ADMOB);

        Activity a = Robolectric.buildActivity(BeldedorInterstitialDebugActivity.class).setup().get();
        TextView status = text(a.getWindow().getDecorView(), "ad_interstitial_debug_status");
        StandIn.waitFor(() -> status.getVisibility() == View.VISIBLE && status.getText().length() > 0);
        assertEquals("正式", status.getText().toString());
        assertEquals(0xFF669900, status.getCurrentTextColor());

        ListView list = a.findViewById(Helper.getResId(a, "id", "ad_interstitial_debug_listView"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("广告位：main", text(row, "ad_interstitial_debug_placement").getText().toString());
        String marks = "";
        for (String n : new String[]{"admob", "facebook"}) {
            for (String col : new String[]{"sdk", "server", "ready"}) {
                marks += text(row, "ad_interstitial_debug_" + col + "_" + n).getText();
            }
        }
        assertEquals("✔✔✔✔✘✘", marks);
        assertEquals(0xFFCC0000, text(row, "ad_interstitial_debug_server_facebook").getCurrentTextColor());

        row.findViewById(Helper.getResId(a, "id", "ad_interstitial_debug_layout_facebook")).performClick();
        assertTrue(admob.isReady());
        row.findViewById(Helper.getResId(a, "id", "ad_interstitial_debug_layout_admob")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(admob.isReady());
        assertEquals("✘", text(list.getAdapter().getView(0, null, list), "ad_interstitial_debug_ready_admob").getText().toString());
    }
}
