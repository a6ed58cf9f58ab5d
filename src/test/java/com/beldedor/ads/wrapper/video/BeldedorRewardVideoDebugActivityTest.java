package com.beldedor.ads.wrapper.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedor.ads.adapter.video.rewarded.RewardVideoAdapter;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BeldedorRewardVideoDebugActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    static String marks(ListAdapter adapter, ListView list, int i) {
        View row = adapter.getView(i, null, list);
        String s = "";
        for (String id : new String[]{"ad_video_debug_union", "ad_video_debug_sdk", "ad_video_debug_server", "ad_video_debug_ready"}) {
            s += ((TextView) row.findViewById(Helper.getResId(list.getContext(), "id", id))).getText();
        }
        return s;
    }

    @Test
    public void showsLiveStatusNetworkMarksAndShowsTappedReadyVideo() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.getInstance().getRewardedVideoConfig("REWARDVIDEO_rewarded_video") != null);
        Map ready = StrategyFactory.get(OnlineConfig.getInstance().getRewardedVideoConfig("REWARDVIDEO_rewarded_video")).getReadyAds();
        StandIn.waitFor(() -> ready.containsKey("admob"));
        RewardVideoAdapter admob = (RewardVideoAdapter) ready.get("admob");

        Activity a = Robolectric.buildActivity(BeldedorRewardVideoDebugActivity.class).setup().get();
        TextView status = a.findViewById(Helper.getResId(a, "id", "ad_video_debug_status"));
        StandIn.waitFor(() -> status.getVisibility() == View.VISIBLE && status.getText().length() > 0);
        assertEquals("正式", status.getText().toString());
        assertEquals(0xFF669900, status.getCurrentTextColor());

        ListView list = a.findViewById(Helper.getResId(a, "id", "ad_video_debug_listView"));
        ListAdapter rows = list.getAdapter();
        assertEquals(9, rows.getCount());
        assertEquals("admob✔✔✔", marks(rows, list, 0));
        assertEquals("adcolony✔✘✘", marks(rows, list, 1));
        assertEquals("unity✘✘✘", marks(rows, list, 3));

        rows.getView(1, null, list).findViewById(Helper.getResId(a, "id", "ad_video_debug_layout")).performClick();
        assertEquals("adcolony not ready", ShadowToast.getTextOfLatestToast());
        rows.getView(0, null, list).findViewById(Helper.getResId(a, "id", "ad_video_debug_layout")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(admob.isReady());
        assertEquals("admob✔✔✘", marks(rows, list, 0));
    }
}
