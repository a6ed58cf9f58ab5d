package com.calralin.cardgames.solitaire.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.beldedor.ads.manager.adtype.OnlineConfig;
import com.calralin.cardgames.solitaire.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @BeforeClass
    public static void server() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIn.server();
    }

    @Test
    public void starts() throws Exception {
        for (int i = 0; i < 30 && !OnlineConfig.onlineLoaded; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("onlineLoaded=" + OnlineConfig.onlineLoaded + " config requests=" + StandIn.server().configRequests);
        HappyHollow_GameActivity a = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup().get();
        System.out.println(((TextView) a.findViewById(R.id.tvScore)).getText());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        System.out.println("records=" + StandIn.server().records.size() + " users=" + StandIn.server().userIds);
    }
}
