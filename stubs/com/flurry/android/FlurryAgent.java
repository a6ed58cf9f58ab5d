// Stand-in for the Flurry Analytics SDK (not the real SDK): keeps sessions and events in memory, sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
    public static int sessionsStarted;
    public static final List<String> events = new ArrayList<>();

    public static void logEvent(String eventId) {
        events.add(eventId);
    }

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            sessionsStarted++;
            listener.onSessionStarted();
        }
    }
}
