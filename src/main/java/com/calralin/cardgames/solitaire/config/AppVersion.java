/*
 * Supplies the fixed application version string as a constant.
 */
package com.calralin.cardgames.solitaire.config;

public class AppVersion {

    public static String getVersion() {
        return "2.16";
    }
}
