/*
 * Holds process-wide theme and display settings as static state. Screen metrics are loaded lazily
 * from the first Activity passed to any getter and are then cached for the rest of the process. A
 * requested orientation is stored separately and is only applied to an activity when asked.
 */
package com.calralin.cardgames.solitaire.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ThemeSettings {

    public enum ThemeVariant {original, zbnetwork, lelenetwork, tigerllc, wolfllc, eagleinc, amber_moore };

    public static String getThemeName() {
        return "theme1";
    }

    public static ThemeVariant theme = ThemeVariant.original;

    /**
     * Seven entries each, matching in count the seven ThemeVariant values.
     */
    public static String[] backgrounds = { "bg_1", "bg_1", "bg_1", "bg_1", "bg_1", "bg_1", "bg_1" };
    public static String[] cardBacks = { "back1", "back1", "back1", "back1", "back1", "back1", "back1" };

    /**
     * Set by initMetrics; the getters read cached fields only once this is true.
     */
    static boolean metricsLoaded = false;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static boolean tabletLayout = false;
    private static float density;
    private static float scaledDensity;

    /**
     * Defaults to UNSPECIFIED, leaving orientation to the system until setRequestedOrientation
     * changes it.
     */
    private static int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    
	public static void initMetrics(Activity activity) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
        // Counts as a tablet only when the configuration's size class is exactly LARGE or XLARGE.
        boolean largeScreens = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean xlargeScreens = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        tabletLayout = largeScreens || xlargeScreens;
        metricsLoaded = true;
    }

    
    public static boolean isTablet(Activity activity) {
    	if (!metricsLoaded)
    		initMetrics(activity);
    	return tabletLayout;
    }

    
    public static int getScreenHeight(Activity activity) {
    	if (!metricsLoaded)
    		initMetrics(activity);
    	return screenHeight;
    }
    
    public static int toPixels(Activity activity, int dpSize) {
    	if (!metricsLoaded)
    		initMetrics(activity);
    	// Adds 0.5 before truncating to round half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
    	// so 5 pixels.
    	return (int)(dpSize * density + 0.5);
    }
    
    /**
     * Storing a value with setRequestedOrientation has no effect on any activity until this is
     * called.
     */
    public static void applyRequestedOrientation(Activity activity) {
    	activity.setRequestedOrientation(requestedOrientation);
    }

    public static void setRequestedOrientation(int requestedOrientation) {
        ThemeSettings.requestedOrientation = requestedOrientation;
    }
}
