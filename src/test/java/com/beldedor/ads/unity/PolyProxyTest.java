package com.beldedor.ads.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldedor.ads.adapter.exit.inner.single.InnerSingleExitAdActivity;
import com.beldedor.ads.manager.adtype.InterstitialConfig;
import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.manager.strategy.StrategyFactory;
import com.beldedor.ads.tool.Helper;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PolyProxyTest {
    // Unity's game Activity holds its UnityPlayer in a field, which PolyProxy looks for.
    public static class UnityGameActivity extends HappyHollow_GameActivity {
        final UnityPlayer mUnityPlayer = new UnityPlayer();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    // "function@cpadsid" of each message, after checking it went to the game object given to iniSDK.
    static List<String> sent() throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            assertEquals("GameObject/OnAdMessage", m[0] + "/" + m[1]);
            JSONObject json = new JSONObject(m[2]);
            out.add(json.getString("function") + "@" + json.getString("cpadsid"));
        }
        return out;
    }

    @Test
    public void callsFromUnityReachTheAdsAndTheirEventsComeBack() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        Activity game = UnityPlayer.currentActivity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        assertEquals("---- iniAndroidSDK() Susscess-----", PolyProxy.iniSDK("GameObject", "OnAdMessage"));
        assertEquals("{}", PolyProxy.getAbtConfig("main"));

        PolyProxy.showTopBanner("main");
        StandIn.waitFor(() -> UnityPlayer.messages.size() == 1);
        assertEquals(List.of("banner_didopen@main"), sent());

        // show_order names inner for the first interstitial of the day, though admob comes first in affs
        InterstitialConfig inter = OnlineConfig.getInstance().getInterstitialConfig("INTERSTITIAL_main");
        inter.getTriggerParam().putAlternatePlatform("1", "inner");
        StandIn.waitFor(() -> PolyProxy.isInterstitialReady("main") && StrategyFactory.get(inter).getReadyAds().size() == 2);
        PolyProxy.showInterstitial("main");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        StandIn.waitFor(() -> UnityPlayer.messages.size() == 3);
        StandIn.waitFor(PolyProxy::isRewardReady);
        PolyProxy.showRewardVideo("bonus");
        StandIn.waitFor(() -> UnityPlayer.messages.size() == 6);
        assertEquals(List.of("banner_didopen@main", "interstitial_didopen@main", "interstitial_didclose@main",
                "reward_didopen@bonus", "reward_didgiven@bonus", "reward_didclose@bonus"), sent());

        StandIn.waitFor(() -> StrategyFactory.get(OnlineConfig.getInstance().getExitConfig("EXIT_exit_ads")).getReadyAds().size() == 1);
        PolyProxy.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(game).getNextStartedActivity();
        assertEquals(InnerSingleExitAdActivity.class.getName(), exit.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(InnerSingleExitAdActivity.class, exit).setup().get();
        ad.findViewById(Helper.getResId(ad, "id", "ad_inner_exit_single_button_yes")).performClick();
        assertEquals(List.of("exit_didopen@exit_ads", "exit_didexit@exit_ads"), sent().subList(6, sent().size()));
    }
}
