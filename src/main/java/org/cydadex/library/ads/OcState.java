/*
 * Same static on/off flag: setOc(true) makes isOc return true until setOc(false) is called, and it
 * starts off false.
 */
package org.cydadex.library.ads;

public class OcState {
    private static String state = "";

    public static boolean isOc() {
        return state.equals("oc");
    }

    public static void setOc(boolean s) {
        if (s) {
            state = "oc";
        } else {
            state = "";
        }
    }
}
