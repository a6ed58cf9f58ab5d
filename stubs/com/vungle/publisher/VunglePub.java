// Stand-in for the Vungle publisher SDK (not the real SDK): initializes at once, makes loaded placements playable, offline.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> playable = new HashSet<>();
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placements, VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSuccess();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void loadAd(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            playable.add(placementId);
            for (VungleAdEventListener l : listeners) {
                l.onAdAvailabilityUpdate(placementId, true);
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placementId, AdConfig config) {
        if (!playable.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (VungleAdEventListener l : listeners) {
                l.onAdStart(placementId);
            }
            for (VungleAdEventListener l : listeners) {
                l.onAdEnd(placementId, true, false);
            }
        });
    }
}
