package com.calralin.cardgames.solitaire.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralin.cardgames.solitaire.R;
import com.calralin.cardgames.solitaire.model.AdUnitIds;
import com.calralin.cardgames.solitaire.model.HappyHollow_Card;
import com.flurry.android.FlurryAgent;

import org.cydadex.library.core.ConfigCenter;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HappyHollow_GameActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    private static HappyHollow_GameActivity start(ActivityController<HappyHollow_GameActivity> c, Bundle saved) {
        HappyHollow_GameActivity a = (saved == null ? c.setup() : c.setup(saved)).get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static HappyHollow_GameActivity start() {
        return start(Robolectric.buildActivity(HappyHollow_GameActivity.class), null);
    }

    // column tops: QH, KS, 5D, 5H, 9D, 9H, 2D; the only move is QH onto KS
    private static int[] row() {
        int[] r = new int[52], at = {0, 2, 5, 9, 14, 20, 27}, top = {38, 52, 18, 31, 22, 35, 15};
        List<Integer> rest = new ArrayList<>();
        for (int c = 1; c <= 52; c++) rest.add(c);
        for (int i = 0; i < 7; i++) rest.remove((Integer) (r[at[i]] = top[i]));
        for (int i = 0, k = 0; i < 52; i++) if (r[i] == 0) r[i] = rest.get(k++);
        return r;
    }

    private static String text(HappyHollow_GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(HappyHollow_GameActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static ViewGroup column(HappyHollow_GameActivity a, int i) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.llTableau)).getChildAt(i);
    }

    private static String col(HappyHollow_GameActivity a, int i) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < column(a, i).getChildCount(); j++) sb.append(((TextView) column(a, i).getChildAt(j)).getText()).append(' ');
        return sb.toString().trim();
    }

    // every card text on screen except the score line
    private static String screen(View v) {
        if (v instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(screen(((ViewGroup) v).getChildAt(i)));
            return sb.append('/').toString();
        }
        return v instanceof TextView && v.getId() != R.id.tvScore ? ((TextView) v).getText() + "|" : "";
    }

    private static String screen(HappyHollow_GameActivity a) {
        return screen(a.findViewById(android.R.id.content));
    }

    @Test
    public void dealDrawRecycleAndUndo() {
        HappyHollow_GameActivity a = start();
        assertTrue(a.findViewById(R.id.llTableau).getHeight() > 0);
        for (int i = 0; i < 7; i++) {
            String[] cards = col(a, i).split(" ");
            assertEquals(i + 1, cards.length);
            for (int j = 0; j <= i; j++) assertEquals(j < i, cards[j].equals("##"));
        }
        assertEquals("## 24", text(a, R.id.tvStock));
        assertEquals("--", text(a, R.id.tvWaste));
        String dealt = screen(a);
        List<HappyHollow_Card> stock = new ArrayList<>(a.game.getStock());

        click(a, R.id.tvStock);
        assertEquals(HappyHollow_GameActivity.cardText(stock.get(0)), text(a, R.id.tvWaste));
        assertEquals("## 23", text(a, R.id.tvStock));
        assertEquals("Score: 0 Moves: 1", text(a, R.id.tvScore));
        click(a, R.id.btnUndo);
        assertEquals(dealt, screen(a));
        assertEquals(stock, a.game.getStock());
        assertFalse(stock.get(0).isFaceUp());

        for (int i = 0; i < 24; i++) click(a, R.id.tvStock);
        assertEquals("--", text(a, R.id.tvStock));
        assertEquals(HappyHollow_GameActivity.cardText(stock.get(23)), text(a, R.id.tvWaste));
        String drawn = screen(a);
        click(a, R.id.tvStock);
        assertEquals(dealt, screen(a));
        assertEquals(stock, a.game.getStock());
        for (HappyHollow_Card c : stock) assertFalse(c.isFaceUp());
        click(a, R.id.btnUndo);
        assertEquals(drawn, screen(a));
        assertEquals(stock, a.game.getWaste());
        for (HappyHollow_Card c : stock) assertTrue(c.isFaceUp());
    }

    @Test
    public void newGameHintTapUndoRestart() {
        HappyHollow_GameActivity a = start();
        a.deals = new int[][]{row()};
        click(a, R.id.btnNewGame);
        assertEquals("QH", col(a, 0));
        assertEquals("## KS", col(a, 1));
        assertEquals("## ## ## ## ## ## 2D", col(a, 6));
        assertEquals("## 24", text(a, R.id.tvStock));
        String dealt = screen(a);
        click(a, R.id.btnHint);
        assertEquals("Hint: QH to column 2", text(a, R.id.tvMessage));

        column(a, 0).getChildAt(0).performClick();
        assertEquals("", col(a, 0));
        assertEquals("## KS QH", col(a, 1));
        assertEquals("Score: 5 Moves: 1", text(a, R.id.tvScore));
        column(a, 2).getChildAt(2).performClick();
        assertEquals("Score: 5 Moves: 1", text(a, R.id.tvScore));
        click(a, R.id.btnUndo);
        assertEquals(dealt, screen(a));

        column(a, 0).getChildAt(0).performClick();
        click(a, R.id.tvStock);
        click(a, R.id.btnRestart);
        assertEquals(dealt, screen(a));
        assertEquals("Score: 0 Moves: 0", text(a, R.id.tvScore));
    }

    @Test
    public void autoFinishWinsAndShowsInterstitial() {
        HappyHollow_GameActivity a = start();
        HappyHollow_Solitaire g = a.game;
        g.getStock().clear();
        for (int s = 0; s < 4; s++) {
            g.getFoundation(s).clear();
            for (int r = 1; r <= 12; r++) g.getFoundation(s).add(new HappyHollow_Card(r, s));
        }
        for (int i = 0; i < 7; i++) g.getTableauColumn(i).clear();
        for (int s = 0; s < 4; s++) {
            HappyHollow_Card k = new HappyHollow_Card(13, s);
            k.setFaceUp(true);
            (s < 3 ? g.getTableauColumn(s) : g.getWaste()).add(k);
        }
        a.show();
        FlurryAgent.events.clear();

        click(a, R.id.btnAutoFinish);
        assertTrue(g.isGameWon());
        assertEquals("Congratulations! You won.", text(a, R.id.tvMessage));
        assertEquals("Score: 40 Moves: 4", text(a, R.id.tvScore));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FlurryAgent.events.contains("MOB_INTER_ID:" + AdUnitIds.interstitialAdUnit));
        click(a, R.id.btnHint);
        assertEquals("No move", text(a, R.id.tvMessage));
    }

    @Test
    public void updatePullRefusedOnCreateRunsOnALaterResume() throws Exception {
        ActivityController<HappyHollow_GameActivity> c = Robolectric.buildActivity(HappyHollow_GameActivity.class);
        HappyHollow_GameActivity a = start(c, null);
        Field lastPull = ConfigCenter.class.getDeclaredField("lastPullTime");
        lastPull.setAccessible(true);
        lastPull.setLong(ConfigCenter.getInstance(), System.currentTimeMillis() - 180000);
        c.pause().resume();
        StandIn.waitFor(() -> a.getPackageName().equals(ConfigCenter.getInstance().getNoticeValue()));
    }

    @Test
    public void gameRestoredAfterRecreation() {
        ActivityController<HappyHollow_GameActivity> c = Robolectric.buildActivity(HappyHollow_GameActivity.class);
        HappyHollow_GameActivity a = start(c, null);
        a.deals = new int[][]{row()};
        click(a, R.id.btnNewGame);
        click(a, R.id.tvStock);
        String before = screen(a);
        column(a, 0).getChildAt(0).performClick();
        String after = screen(a);
        a.game.setDrawThree(true);
        a.game.shuffleOnDeal = true;

        Bundle out = new Bundle();
        c.saveInstanceState(out);
        Parcel p = Parcel.obtain();
        p.writeBundle(out);
        p.setDataPosition(0);
        Bundle in = p.readBundle(HappyHollow_Solitaire.class.getClassLoader());
        p.recycle();
        c.pause().stop().destroy();

        HappyHollow_GameActivity b = start(Robolectric.buildActivity(HappyHollow_GameActivity.class), in);
        assertNotSame(a.game, b.game);
        assertEquals(after, screen(b));
        assertEquals("Score: 5 Moves: 2", text(b, R.id.tvScore));
        assertTrue(b.game.isDrawThree() && b.game.shuffleOnDeal);
        click(b, R.id.btnUndo);
        assertEquals(before, screen(b));
    }
}
