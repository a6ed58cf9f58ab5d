/*
 * Two ad gating checks: one matches the default locale's country against a fixed list, the other
 * reads a stored preference.
 */
package org.cydadex.library.core;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdPolicy {

    public static boolean isRestrictedCountry() {
        // The country is lowercased before matching, and an empty country matches none of the
        // eleven codes, giving false.
        String userCountry = Locale.getDefault().getCountry().toLowerCase();
        String[] countries = new String[]{"ru", "br", "hi", "mx", "ar", "cl", "in", "co", "ua", "tr", "pe"};
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(countries));

        if (list.contains(userCountry)) {
            return true;
        }

        return false;
    }

    public static boolean isAdBlocked(SharedPreferences prefs) {
        // Gives false when the adblk key was never written.
        return prefs.getBoolean("adblk", false);
    }
}
