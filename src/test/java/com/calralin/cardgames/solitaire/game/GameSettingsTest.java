package com.calralin.cardgames.solitaire.game;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSettingsTest {
    @Test
    public void defaultsThenLoadAndSaveRoundTrip() {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("gs", Context.MODE_PRIVATE);
        GameSettings s = GameSettings.getInstance(p, true);
        assertEquals("back1", s.getCardBack());
        assertEquals("bg_1", s.getBackground());
        assertEquals("0", s.getOrientation());
        assertEquals("theme1", s.getTheme());
        assertTrue(s.isSoundOn() && s.isTimeMoves() && s.isHints() && s.isTapMove() && s.isClassic());
        s.save();
        assertTrue(p.getBoolean("classic", false));
        assertEquals(1, p.getInt("new_card_file", 0));
        assertEquals("1", p.getString("sound_value", null));

        p.edit().putString("cardback", "back3").putString("background", "bg_2").putString("sound_value", "0")
                .putString("orientation", "2").putBoolean("timemoves", false).putBoolean("hints", false)
                .putBoolean("tapmove", false).putBoolean("classic", false).putString("theme", "theme4").commit();
        s.load();
        assertEquals("back3", s.getCardBack());
        assertEquals("bg_2", s.getBackground());
        assertEquals("2", s.getOrientation());
        assertEquals(4, s.getThemeId());
        assertFalse(s.isSoundOn() || s.isTimeMoves() || s.isHints() || s.isTapMove() || s.isClassic());

        s.setSoundOn(true);
        s.setTapMove(true);
        s.setHints(true);
        s.setTimeMoves(true);
        s.setCardBack("back2");
        s.setBackground("bg_3");
        s.setOrientation("1");
        s.setTheme("theme2");
        s.save();
        s.load();
        assertEquals("back2", s.getCardBack());
        assertEquals("bg_3", s.getBackground());
        assertEquals("1", s.getOrientation());
        assertEquals("theme2", s.getTheme());
        assertTrue(s.isSoundOn() && s.isTimeMoves() && s.isHints() && s.isTapMove());
        assertFalse(s.isClassic());
        assertFalse(p.getBoolean("classic", true));
    }
}
