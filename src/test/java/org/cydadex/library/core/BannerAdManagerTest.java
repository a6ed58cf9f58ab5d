package org.cydadex.library.core;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;

import com.calralin.cardgames.solitaire.R;
import com.calralin.cardgames.solitaire.game.HappyHollow_GameActivity;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void gameShowsLoadedBanner() {
        HappyHollow_GameActivity a = Robolectric.buildActivity(HappyHollow_GameActivity.class).setup().get();
        LinearLayout banner = a.findViewById(R.id.llBanner);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void noBannerInRestrictedCountry() {
        Locale old = Locale.getDefault();
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            LinearLayout container = new LinearLayout(AppContext.getAppContext());
            new BannerAdManager().showBanner("id", container);
            assertEquals(0, container.getChildCount());
        } finally {
            Locale.setDefault(old);
        }
    }
}
