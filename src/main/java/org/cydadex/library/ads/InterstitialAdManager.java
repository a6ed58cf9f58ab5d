/*
 * Manages two interstitial ads, one for portrait and one for landscape, each created lazily from
 * unitId or, when that is empty, from fallbackUnitId. setUnitId must be called before any request
 * or show, because the id is read with equals. Each ad's listener loads the next ad after the
 * current one closes, and it counts load failures. After the fourth failure it raises a flag that
 * makes the next showInterstitial request again. showInterstitial picks the ad for the current
 * orientation and reports whether one was actually shown.
 */
package org.cydadex.library.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cydadex.library.core.Analytics;
import org.cydadex.library.core.AppContext;
import org.cydadex.library.core.OrientationUtils;

public class InterstitialAdManager {
    String unitId;
    String fallbackUnitId;

    private InterstitialAd interstitial;
    private InterstitialAd interstitialAlt;
    /**
     * Set by the primary listener after four failed loads in a row and cleared on a successful
     * load; showInterstitial reads it to decide whether to make a new request.
     */
    private boolean firstFailed = false;
    private boolean altFailed = false;

    public void setFallbackUnitId(String id) {
        fallbackUnitId = id;
    }

    /**
     * Replaces any existing primary ad with a new one for the given id and starts its first load,
     * since requestAd at the end now finds interstitial non-null.
     */
    public void loadInterstitial(final String unitId) {
        interstitial = new InterstitialAd(AppContext.getAppContext());
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new AdListener() {
            // Counts failures since the last success; it lives in this listener, so each call to
            // loadInterstitial starts a fresh count.
            private int failCount = 0;

            @Override
            public void onAdLoaded() {
                failCount = 0;
                firstFailed = false;
                Analytics.logEvent("Interstitial loaded");
            }

            @Override
            public void onAdFailedToLoad(int code) {
                Analytics.logEvent("Interstitial fail to load");

                ++failCount;
                Log.i("Night's Watch", "faild=" + failCount);
                // Example: failures one to three only log; the fourth makes failCount 4, sets
                // firstFailed and resets the count to zero.
                if (failCount > 3) {
                    firstFailed = true;
                    failCount = 0;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                // Sets the AtBeginState flag only while the AtBeginStateAlt flag is not set; the
                // logged id is this method's parameter, which shadows the field.
                if (!AtBeginStateAlt.isAtBegin()) {
                    AtBeginState.setAtBegin(true);
                }

                Analytics.logEvent("MOB_INTER_ID:" + unitId);
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as this one closes, so a later showInterstitial can
                // find it loaded.
                requestAd();
            }
        });

        requestAd();
    }

    public void requestAd() {
        if (interstitial == null) {
            // With no ad yet this goes through loadInterstitial, which calls back here once the ad
            // exists, so exactly one load is made.
            loadInterstitial(unitId.equals("") ? fallbackUnitId : unitId);
        } else {
            if (AppContext.isDebuggable()) {
                // Debuggable builds list fixed test devices in the request; other builds send a
                // plain request.
                AdRequest.Builder adr = new AdRequest.Builder();
                interstitial.loadAd(adr.addTestDevice("757BF0594DEE6446DA4342B731F976D4")
                        .addTestDevice("DA0CD0CFDA43C9B1E3F135EAF41CC079")
                        .addTestDevice("B656580B3AD945A6D3D8E19F5CA8E428")
                        .addTestDevice("E830F968913647D11D6658E59F8F490C")
                        .addTestDevice("D1C171D8146F6EACDC34348FAE2BD4F7")
                        .addTestDevice("AE5F73AFC1F5A23B3E0E5C713D82AF78")
                        .build());
            } else {
                AdRequest.Builder adr = new AdRequest.Builder();
                interstitial.loadAd(adr.build());
            }
        }
    }

    public void loadAltInterstitial(final String unitId) {
        interstitialAlt = new InterstitialAd(AppContext.getAppContext());
        interstitialAlt.setAdUnitId(unitId);
        interstitialAlt.setAdListener(new AdListener() {
            private int failCount = 0;

            @Override
            public void onAdLoaded() {
                Analytics.logEvent("Interstitial loaded");
                failCount = 0;
                altFailed = false;
            }

            @Override
            public void onAdFailedToLoad(int code) {
                Analytics.logEvent("Interstitial fail to load");

                ++failCount;
                Log.i("Night's Watch", "faild=" + failCount);
                if (failCount > 3) {
                    altFailed = true;
                    failCount = 0;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                if (!AtBeginStateAlt.isAtBegin()) {
                    AtBeginState.setAtBegin(true);
                }

                Analytics.logEvent("MOB_INTER_ID:" + unitId);
            }

            @Override
            public void onAdClosed() {
                requestAltAd();
            }
        });

        requestAltAd();
    }

    public void requestAltAd() {
        if (interstitialAlt == null) {
            // Same path as requestAd, but for the landscape ad and its altFailed flag.
            loadAltInterstitial(unitId.equals("") ? fallbackUnitId : unitId);
        } else {
            if (AppContext.isDebuggable()) {
                AdRequest.Builder adr = new AdRequest.Builder();
                interstitialAlt.loadAd(adr.addTestDevice("757BF0594DEE6446DA4342B731F976D4")
                        .addTestDevice("DA0CD0CFDA43C9B1E3F135EAF41CC079")
                        .addTestDevice("B656580B3AD945A6D3D8E19F5CA8E428")
                        .addTestDevice("E830F968913647D11D6658E59F8F490C")
                        .addTestDevice("D1C171D8146F6EACDC34348FAE2BD4F7")
                        .addTestDevice("AE5F73AFC1F5A23B3E0E5C713D82AF78")
                        .build());
            } else {
                AdRequest.Builder adr = new AdRequest.Builder();
                interstitialAlt.loadAd(adr.build());
            }
        }
    }

    public void setUnitId(String id) {
        unitId = id;
    }

    // Portrait uses the primary interstitial, landscape the alternate one.
    public boolean showInterstitial() {
        // Stays true only when the chosen ad was loaded and show was called.
        boolean result = true;

        if (OrientationUtils.isPortrait()) {
            if (interstitial == null) {
                // An ad created here has only just started loading, so the first call in an
                // orientation normally returns false.
                loadInterstitial(unitId.equals("") ? fallbackUnitId : unitId);
            }

            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                result = false;
            }

            // A new request is made only once the failure flag is set; the flag stays set until a
            // load succeeds.
            if (firstFailed) {
                requestAd();
            }
        } else {
            if (interstitialAlt == null) {
                loadAltInterstitial(unitId.equals("") ? fallbackUnitId : unitId);
            }

            if (interstitialAlt.isLoaded()) {
                interstitialAlt.show();
            } else {
                result = false;
            }

            if (altFailed) {
                requestAltAd();
            }
        }

        return result;
    }
}
