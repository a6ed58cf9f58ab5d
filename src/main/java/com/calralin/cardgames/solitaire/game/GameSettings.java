/*
 * Holds the game's user settings in one process-wide instance backed by SharedPreferences.
 * Construction calls load, which fills every field from stored keys. Its defaults depend on the
 * active ThemeSettings variant and on whether this is a new install. Each setter updates its field
 * and commits its key at once, while save commits a fixed group of fields in one edit.
 */
package com.calralin.cardgames.solitaire.game;

import android.content.SharedPreferences;

import com.calralin.cardgames.solitaire.config.ThemeSettings;

public class GameSettings {

    private SharedPreferences preferences;
    /**
     * Null until the first getInstance call creates it.
     */
    private static GameSettings instance;

    private String cardBack;
    private String background;

    private boolean soundOn;
    private boolean timeMoves;
    private boolean hints;
    private boolean classic;
    private boolean animate;

    private String orientation;
    private boolean tapMove;

    private String theme;
    private boolean holiday;
    private boolean congrats;
    /**
     * Consulted by load only when no "classic" key has been stored yet.
     */
    private boolean newInstall;
    private boolean gameCenter;

    /**
     * Defaults to 1 when classic is true and 0 otherwise, unless a value is stored.
     */
    private int newCardFile;

    private GameSettings(SharedPreferences preferences, boolean newInstall) {
        this.preferences = preferences;
        this.newInstall = newInstall;
        load();
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore both parameters.
     */
    public static GameSettings getInstance(SharedPreferences preferences, boolean newInstall) {
        if (instance == null) {
            instance = new GameSettings(preferences, newInstall);
        }
        return instance;
    }

    public String getCardBack() {
        return cardBack;
    }

    public String getBackground() {
        return background;
    }

    public String getOrientation() {
        return orientation;
    }

    public boolean isTapMove() {
        return tapMove;
    }

    public boolean isClassic() {
        return classic;
    }

    public String getTheme() {
        return theme;
    }
    
    /**
     * Reads the stored "theme" string rather than the cached field, removes every "theme"
     * substring and parses the rest, so "theme3" gives 3. Any other non-digit text left over makes
     * parseInt throw NumberFormatException.
     */
    public int getThemeId() {
    	String themeStr = preferences.getString("theme", ThemeSettings.getThemeName()).replaceAll("theme", "");
    	return Integer.parseInt(themeStr);
    }

    public void setTheme(String theme) {
        this.theme = theme;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("theme", theme);
        editor.commit();
    }

    public boolean isHints() {
        return hints;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isTimeMoves() {
        return timeMoves;
    }

    /**
     * Loads settings from Shared Preferences
     */
    public void load() {
        // Default card back and background come from arrays indexed by the active variant's
        // ordinal, so both arrays need an entry for every variant.
        String defCard = ThemeSettings.cardBacks[ThemeSettings.theme.ordinal()];
        cardBack = preferences.getString("cardback", defCard);
        String defBg = ThemeSettings.backgrounds[ThemeSettings.theme.ordinal()];
        background = preferences.getString("background", defBg);

        // Sound is kept as the string "1" or "0"; any other stored value leaves soundOn unchanged,
        // which is false on the first load.
        String sValue = preferences.getString("sound_value", "1");
        if (sValue.equals("0"))
            soundOn = false;
        else if (sValue.equals("1"))
            soundOn = true;

        // The default is "1" for zbnetwork, "2" for amber_moore and "0" for every other variant; a
        // stored value always wins.
        orientation = "0";
        if (ThemeSettings.theme == ThemeSettings.ThemeVariant.zbnetwork) {
            orientation = preferences.getString("orientation", "1");
        } else if (ThemeSettings.theme == ThemeSettings.ThemeVariant.amber_moore) {
            orientation = preferences.getString("orientation", "2");
        } else {
            orientation = preferences.getString("orientation", "0");
        }

        timeMoves = preferences.getBoolean("timemoves", true);
        hints = preferences.getBoolean("hints", true);
        tapMove = preferences.getBoolean("tapmove", true);
        gameCenter = preferences.getBoolean("gamecenter", true);
        holiday = preferences.getBoolean("holiday", true);
        congrats = preferences.getBoolean("congra", true);
        
        // The contains check is needed because getBoolean's default cannot tell a stored value
        // from a missing key; when absent, classic follows newInstall.
        if (preferences.contains("classic")) {
            classic = preferences.getBoolean("classic", true);
        } else {
            if (newInstall)
                classic = true;
            else
                classic = false;
        }
        
        if (preferences.contains("new_card_file")) {
        	newCardFile = preferences.getInt("new_card_file", 0);
        } else {
        	newCardFile =  classic ? 1 : 0;
        }

        animate = preferences.getBoolean("animate", true);
        
        theme = preferences.getString("theme", ThemeSettings.getThemeName());
    }

    /**
     * Saves settings to Shared Preferences
     */
    public void save() {
        // Commits seven keys in one edit; card back, background, orientation and theme are written
        // only by their own setters.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sound_value", soundOn ? "1" : "0");
        editor.putBoolean("timemoves", timeMoves);
        editor.putBoolean("hints", hints);
        editor.putBoolean("tapmove", tapMove);
        editor.putBoolean("congra", congrats);
        editor.putBoolean("classic", classic);
        editor.putInt("new_card_file", newCardFile);
        editor.commit();
    }

    /**
     * Like the setters below, uses commit, which writes synchronously before returning; the return
     * value is always true.
     */
    public boolean setTapMove(boolean move) {
        this.tapMove = move;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tapmove", move);
        editor.commit();
        return true;
    }

    public void setCardBack(String value) {
        this.cardBack = value;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cardback", value);
        editor.commit();
    }

    public void setBackground(String value) {
        this.background = value;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("background", value);
        editor.commit();
    }
    
    public boolean setOrientation(String orientation) {
        this.orientation = orientation;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("orientation", orientation);
        editor.commit();
        return true;
    }

    public boolean setHints(boolean hints) {
        this.hints = hints;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("hints", hints);
        editor.commit();
        return true;
    }

    public boolean setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        SharedPreferences.Editor editor = preferences.edit();
        // Written as the "1"/"0" string format that load parses.
        if (this.soundOn)
            editor.putString("sound_value", "1");
        else
            editor.putString("sound_value", "0");
        editor.commit();
        return true;
    }

    public boolean setTimeMoves(boolean timeMoves) {
        this.timeMoves = timeMoves;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("timemoves", timeMoves);
        editor.commit();
        return true;
    }
}
