package com.calralin.cardgames.solitaire.game;

import static org.junit.Assert.*;

import android.app.Application;

import com.calralin.cardgames.solitaire.model.HappyHollow_Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HappyHollow_SolitaireTest {
    // suits: 0 C, 1 D, 2 H, 3 S
    private static HappyHollow_Card c(int rank, int suit, boolean up) {
        HappyHollow_Card x = new HappyHollow_Card(rank, suit);
        x.setFaceUp(up);
        return x;
    }

    private static HappyHollow_Solitaire empty() {
        int[] row = new int[52];
        for (int i = 0; i < 52; i++) row[i] = i + 1;
        HappyHollow_Solitaire g = new HappyHollow_Solitaire(new int[][]{row});
        g.getStock().clear();
        for (int i = 0; i < 7; i++) g.getTableauColumn(i).clear();
        return g;
    }

    private static void put(List<HappyHollow_Card> pile, HappyHollow_Card... cards) {
        pile.addAll(Arrays.asList(cards));
    }

    private static String state(HappyHollow_Solitaire g) {
        List<List<HappyHollow_Card>> piles = new ArrayList<>(Arrays.asList(g.getStock(), g.getWaste()));
        piles.addAll(g.getFoundations());
        piles.addAll(g.getTableau());
        StringBuilder sb = new StringBuilder();
        for (List<HappyHollow_Card> p : piles) {
            for (HappyHollow_Card x : p) sb.append(x.getRank()).append("CDHS".charAt(x.getSuit())).append(x.isFaceUp() ? '+' : '-');
            sb.append('|');
        }
        return sb.toString();
    }

    @Test
    public void placementRules() {
        HappyHollow_Solitaire g = empty();
        put(g.getTableauColumn(0), c(8, 3, true));
        assertTrue(g.canPlaceOnFoundation(c(1, 0, true), 0));
        assertFalse(g.canPlaceOnFoundation(c(2, 0, true), 0));
        put(g.getFoundation(0), c(1, 0, true));
        assertTrue(g.canPlaceOnFoundation(c(2, 0, true), 0));
        assertFalse(g.canPlaceOnFoundation(c(2, 3, true), 0));
        assertFalse(g.canPlaceOnFoundation(c(3, 0, true), 0));
        assertFalse(g.canPlaceOnFoundation(c(1, 1, true), 0));

        assertTrue(g.canPlaceOnTableau(c(13, 2, true), 1));
        assertFalse(g.canPlaceOnTableau(c(12, 2, true), 1));
        assertTrue(g.canPlaceOnTableau(c(7, 2, true), 0));
        assertTrue(g.canPlaceOnTableau(c(7, 1, true), 0));
        assertFalse(g.canPlaceOnTableau(c(7, 0, true), 0));
        assertFalse(g.canPlaceOnTableau(c(6, 2, true), 0));
        assertFalse(g.canPlaceOnTableau(c(9, 2, true), 0));
        assertFalse(g.canPlaceOnTableau(null, 0));
    }

    @Test
    public void everyMoveUndoesToTheExactState() {
        HappyHollow_Solitaire g = empty();
        HappyHollow_Card twoC = c(2, 0, true), nineH = c(9, 2, true), sevenH = c(7, 2, true), aceH = c(1, 2, true), kingD = c(13, 1, false);
        put(g.getFoundation(0), c(1, 0, true));
        put(g.getTableauColumn(0), c(5, 3, false), twoC);
        put(g.getTableauColumn(1), kingD, nineH, c(8, 3, true));
        put(g.getTableauColumn(2), c(10, 0, true));
        put(g.getTableauColumn(4), c(3, 1, true));
        put(g.getWaste(), aceH, sevenH);
        assertTrue(g.autoMove(kingD).isEmpty());

        // T->F with flip, T->T stack with flip, W->T, W->F, F->T, king T->empty T
        HappyHollow_Card[] taps = {twoC, nineH, sevenH, aceH, twoC, kingD};
        int[] scores = {10, 15, 20, 30, 15, 20};
        List<String> states = new ArrayList<>();
        states.add(state(g));
        for (int i = 0; i < taps.length; i++) {
            assertFalse(g.autoMove(taps[i]).isEmpty());
            assertEquals(scores[i], g.getScore());
            states.add(state(g));
        }
        assertEquals("||1C+|1H+|||5S+||10C+9H+8S+7H+|13D+|3D+2C+|||", states.get(6));
        assertEquals("|1H+7H+|1C+2C+||||5S+|13D-9H+8S+|10C+||3D+|||", states.get(1));
        for (int i = taps.length; i > 0; i--) {
            assertTrue(g.canUndo());
            g.undo();
            assertEquals(states.get(i - 1), state(g));
        }
        assertFalse(g.canUndo());
        assertEquals(6, g.getUndos());
    }

    @Test
    public void autoFinishMovesOneCardPerCall() {
        HappyHollow_Solitaire g = empty();
        HappyHollow_Card twoC = c(2, 0, true), aceC = c(1, 0, true), aceD = c(1, 1, true), extra = c(5, 2, false);
        put(g.getTableauColumn(0), twoC);
        put(g.getTableauColumn(1), aceC);
        put(g.getWaste(), aceD);
        assertTrue(g.canAutoFinish());
        put(g.getStock(), extra);
        assertFalse(g.canAutoFinish());
        g.getStock().clear();
        put(g.getWaste(), extra);
        assertFalse(g.canAutoFinish());
        g.getWaste().remove(extra);
        put(g.getTableauColumn(2), extra, c(4, 3, true));
        assertFalse(g.canAutoFinish());
        g.getTableauColumn(2).clear();

        assertEquals(Arrays.asList(aceC), g.autoFinish());
        assertEquals(Arrays.asList(twoC), g.autoFinish());
        assertEquals(Arrays.asList(aceD), g.autoFinish());
        assertTrue(g.autoFinish().isEmpty());
        assertEquals(Arrays.asList(aceC, twoC), g.getFoundation(0));
        assertEquals(Arrays.asList(aceD), g.getFoundation(1));
        assertEquals(30, g.getScore());
        assertEquals(49, g.cardsRemaining());
        assertFalse(g.isGameWon());
    }
}
