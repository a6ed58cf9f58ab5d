// Stand-in for the PlayableAds SDK (not the real SDK): loads offline and shows as displayed, rewarded, then closed.
package com.beldedor.playableads.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeldedorPlayableAds {
    private static BeldedorPlayableAds instance;

    private final List<PlayableEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean ready;

    public static synchronized BeldedorPlayableAds getInstance(Activity activity) {
        if (instance == null) {
            instance = new BeldedorPlayableAds();
        }
        return instance;
    }

    public void init(String appId) {
    }

    public void addEventListener(PlayableEventListener listener) {
        listeners.add(listener);
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            for (PlayableEventListener l : listeners) {
                l.onAdLoadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placement) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PlayableEventListener l : listeners) {
                l.onAdDisplayed();
            }
            for (PlayableEventListener l : listeners) {
                l.onAdReward();
            }
            for (PlayableEventListener l : listeners) {
                l.onAdClosed();
            }
        });
    }
}
