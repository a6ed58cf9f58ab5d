package com.beldedor.ads.wrapper.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.beldedor.ads.adapter.common.AdFormat;
import com.beldedor.ads.adapter.common.AffInfo;
import com.beldedor.ads.adapter.video.rewarded.AdColonyVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.AdMobVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.ChartboostVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.MobvistaVideoAdapter;
import com.beldedor.ads.adapter.video.rewarded.RewardVideoAdapter;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.adtype.RewardVideoConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardShowRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    // The placement gets PlayableAds, which loads only with an Activity, and show_order names it for both shows of the day.
    @Test
    public void activityLoadsShowOrderPicksEachShowCallsBackOnceDailyCapHolds() throws Exception {
        BeldedorRewardVideoWrapper video = new BeldedorRewardVideoWrapper(Robolectric.buildActivity(HappyHollow_GameActivity.class).setup().get());
        List<String> events = new ArrayList<>();
        video.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdDisplayed() { events.add("displayed"); }
            public void onVideoAdDontReward(String id) { events.add("dont"); }
            public void onVideoAdReward() { events.add("reward"); }
        });
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        RewardVideoConfig config = OnlineConfig.getInstance().getRewardedVideoConfig("REWARDVIDEO_rewarded_video");
        AffInfo playable = new AffInfo(AdFormat.REWARDVIDEO);
        playable.network = "playableads";
        playable.validDuration = 3600_000;
        config.getAdapters().add(playable);
        config.getTriggerParam().putPlatform("1", "playableads");
        config.getTriggerParam().putPlatform("2", "playableads");
        config.getTriggerParam().setDailyLimit(2);
        Map ready = StrategyFactory.get(config).getReadyAds();
        StandIn.waitFor(() -> video.isReady() && ready.containsKey("playableads") && ready.containsKey("admob"));

        video.show("a");
        StandIn.waitFor(() -> events.size() == 3 && ready.containsKey("playableads"));
        video.show("b");
        StandIn.waitFor(() -> events.size() >= 6);
        assertEquals(List.of("displayed", "reward", "closed", "displayed", "reward", "closed"), events);
        Field shownBy = RewardVideoAdapter.class.getDeclaredField("rewardListener");
        shownBy.setAccessible(true);
        assertNull(shownBy.get(AdMobVideoAdapter.getInstance(null)));

        assertTrue(video.isReady());
        video.show("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, events.size());
    }

    // the Activity-bound adapters are singletons: they work with the Activity that asks last
    @Test
    public void adaptersLeaveADestroyedActivityForTheNextOne() throws Exception {
        List<Class<?>> adapters = List.of(MobvistaVideoAdapter.class, ChartboostVideoAdapter.class, AdColonyVideoAdapter.class);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        for (Class<?> c : adapters) c.getMethod("getInstance", Context.class).invoke(null, first.get());
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        for (Class<?> c : adapters) {
            Object adapter = c.getMethod("getInstance", Context.class).invoke(null, next);
            Field context = c.getDeclaredField("context");
            context.setAccessible(true);
            assertSame(next, context.get(adapter));
        }
    }
}
