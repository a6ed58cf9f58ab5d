/*
 * Forwards an event name unchanged to the Flurry agent.
 */
package org.cydadex.library.core;

import com.flurry.android.FlurryAgent;

public class Analytics {
    public static void logEvent(String info) {
        FlurryAgent.logEvent(info);
    }
}
