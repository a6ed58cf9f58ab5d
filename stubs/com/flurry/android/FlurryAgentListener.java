// Stand-in for the Flurry Analytics SDK (not the real SDK): session callback.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
