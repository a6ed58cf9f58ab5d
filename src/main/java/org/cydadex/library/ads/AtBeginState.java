/*
 * Keeps one process-wide static flag, cleared at start; setAtBegin(true) stores the marker
 * isAtBegin tests, and false clears it.
 */
package org.cydadex.library.ads;

public class AtBeginState {
    private static String state = "";

    public static boolean isAtBegin() {
        return state.equals("atBegin");
    }

    public static void setAtBegin(boolean s) {
        if (s) {
            state = "atBegin";
        } else {
            state = "";
        }
    }
}
