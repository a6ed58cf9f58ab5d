package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.unity.PolyProxy;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** Does a Unity game's part: PolyProxy calls, then the messages sent back. Run: mvn -q test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** The game Activity holding a UnityPlayer, as Unity's UnityPlayerActivity does (PolyProxy looks for that field). */
    public static class UnityGameActivity extends HappyHollow_GameActivity {
        final UnityPlayer mUnityPlayer = new UnityPlayer();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.server();
    }

    @Test
    public void play() throws Exception {
        StandIn.waitFor(() -> OnlineConfig.onlineLoaded);
        Activity game = UnityPlayer.currentActivity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        System.out.println("> iniSDK: " + PolyProxy.iniSDK("GameObject", "OnAdMessage"));

        System.out.println("> showBottomBanner(main)");
        PolyProxy.showBottomBanner("main");
        StandIn.waitFor(() -> UnityPlayer.messages.size() >= 1);

        StandIn.waitFor(() -> PolyProxy.isInterstitialReady("main"));
        System.out.println("> isInterstitialReady(main) true, showInterstitial(main)");
        PolyProxy.showInterstitial("main");
        StandIn.waitFor(() -> UnityPlayer.messages.size() >= 3);

        StandIn.waitFor(PolyProxy::isRewardReady);
        System.out.println("> isRewardReady() true, showRewardVideo(main)");
        PolyProxy.showRewardVideo("main");
        StandIn.waitFor(() -> UnityPlayer.messages.size() >= 6);

        System.out.println("> onBackPressed()");
        PolyProxy.onBackPressed();
        StandIn.waitFor(() -> UnityPlayer.messages.size() >= 7 || shadowOf(game).peekNextStartedActivity() != null);
        Intent exit = shadowOf(game).getNextStartedActivity();
        if (exit != null) {
            System.out.println("> the exit ad opened " + exit.getComponent().getShortClassName() + "; back pressed there");
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(exit.getComponent().getClassName()).asSubclass(Activity.class), exit).setup();
            c.get().onBackPressed();
            c.pause().stop().destroy();
        }
        System.out.println("== UnityPlayer.messages (" + UnityPlayer.messages.size() + ")");
        for (String[] m : UnityPlayer.messages) System.out.println(m[0] + " " + m[1] + " " + m[2]);
    }

}
