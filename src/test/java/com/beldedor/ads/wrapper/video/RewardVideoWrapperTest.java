package com.beldedor.ads.wrapper.video;

import static org.junit.Assert.*;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.video.rewarded.AdMobVideoAdapter;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.adtype.RewardVideoConfig;
import com.beldedor.ads.tool.SpHelper;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoWrapperTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void showRewardsOnlyWhenWatchedForMinRewardTime() throws Exception {
        BeldedorRewardVideoWrapper video = new BeldedorRewardVideoWrapper(Robolectric.buildActivity(HappyHollow_GameActivity.class).setup().get());
        List<String> events = new ArrayList<>();
        video.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdDisplayed() {
                events.add("displayed");
                try { Thread.sleep(1000); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            public void onVideoAdDontReward(String id) { events.add("dont:" + id); }
            public void onVideoAdReward() { events.add("reward"); }
        });
        StandIn.waitFor(video::isReady);
        RewardVideoConfig config = OnlineConfig.getInstance().getRewardedVideoConfig("REWARDVIDEO_rewarded_video");
        config.setShowAd(false);
        assertFalse(video.isReady());
        config.setShowAd(true);

        config.setMinRewardTime(2);
        video.show("level3");
        StandIn.waitFor(() -> events.size() == 3);
        assertEquals(List.of("displayed", "dont:level3", "closed"), events);
        assertFalse(video.isReady());
        assertEquals(1, SpHelper.getInt(BeldedorAdsSdk.getContext(), "rewarded_video_shown_" + System.currentTimeMillis() / 86_400_000L));

        events.clear();
        config.setMinRewardTime(1);
        Field f = AdMobVideoAdapter.class.getDeclaredField("listener");
        f.setAccessible(true);
        RewardedVideoAdListener standIn = (RewardedVideoAdListener) f.get(AdMobVideoAdapter.getInstance(null));
        standIn.onRewardedVideoAdOpened();
        standIn.onRewardedVideoAdClosed();
        assertEquals(List.of("displayed", "reward", "closed"), events);

        // a load while the video is still loaded answers at once
        events.clear();
        LoadCallback loads = new LoadCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onError(int code) { events.add("error"); }
        };
        AdMobVideoAdapter.getInstance(null).load(loads);
        StandIn.waitFor(() -> events.size() == 1);
        AdMobVideoAdapter.getInstance(null).load(loads);
        assertEquals(List.of("loaded", "loaded"), events);
    }
}
