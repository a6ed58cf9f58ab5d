package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.beldedor.ads.unity.PolyProxy;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Does a Unity game's part: PolyProxy calls, then the messages sent back. Run: mvn -q test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** The game Activity holding a UnityPlayer, as Unity's UnityPlayerActivity does (PolyProxy looks for that field). */
    public static class UnityGameActivity extends HappyHollow_GameActivity {
        final UnityPlayer mUnityPlayer = new UnityPlayer();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        standin.StandIn.server();
    }

    @Test
    public void play() throws Exception {
        waitFor(() -> OnlineConfig.onlineLoaded);
        Activity game = UnityPlayer.currentActivity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        System.out.println("> iniSDK: " + PolyProxy.iniSDK("GameObject", "OnAdMessage"));

        System.out.println("> showBottomBanner(main)");
        PolyProxy.showBottomBanner("main");
        waitFor(() -> UnityPlayer.messages.size() >= 1);

        waitFor(() -> PolyProxy.isInterstitialReady("main"));
        System.out.println("> isInterstitialReady(main) true, showInterstitial(main)");
        PolyProxy.showInterstitial("main");
        waitFor(() -> UnityPlayer.messages.size() >= 3);

        waitFor(PolyProxy::isRewardReady);
        System.out.println("> isRewardReady() true, showRewardVideo(main)");
        PolyProxy.showRewardVideo("main");
        waitFor(() -> UnityPlayer.messages.size() >= 6);

        System.out.println("> onBackPressed()");
        PolyProxy.onBackPressed();
        waitFor(() -> UnityPlayer.messages.size() >= 7 || shadowOf(game).peekNextStartedActivity() != null);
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

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timeout");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
