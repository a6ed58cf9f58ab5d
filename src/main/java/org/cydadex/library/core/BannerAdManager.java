/*
 * Shows a smart banner in a given container, keeping one AdView per orientation and showing only
 * the one for the current orientation. showBanner must come first, because it stores the container
 * that the load methods add views to, and it does nothing in restricted countries. Each AdView is
 * created once, hidden, given its unit id and asked for an ad. Its listener marks it loaded and
 * reveals it if the orientation still matches. Both orientations receive the same unit id
 * argument.
 */
package org.cydadex.library.core;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdManager {
    AdView portraitBanner;
    AdView landscapeBanner;
    LinearLayout bannerContainer;
    /**
     * Set by the listeners on the first successful load and never cleared here, so a banner that
     * has loaded once is shown again whenever its orientation returns.
     */
    boolean portraitLoaded;
    boolean landscapeLoaded;

    public void showBanner(String portraitUnitId, LinearLayout container) {
        // Stored before the country check, so the container is replaced even when no banner is
        // shown; views already added stay in the container they were added to.
        bannerContainer = container;

        if (AdPolicy.isRestrictedCountry()) {
            DebugLog.logAd("banner return");
            return;
        }

        DebugLog.logAd("banner continue");

        if (OrientationUtils.isPortrait())
            loadPortraitBanner(portraitUnitId);
        else
            loadLandscapeBanner(portraitUnitId);
    }

    public void loadPortraitBanner(String id) {
        // Net effect of the visibility steps below: the landscape banner is hidden, and the
        // portrait one ends visible only if it has loaded.
        if (landscapeBanner != null)
            landscapeBanner.setVisibility(View.GONE);

        if (portraitBanner != null) {
            portraitBanner.setVisibility(View.VISIBLE);
        }

        if (portraitLoaded) {
            if (portraitBanner != null) {
                portraitBanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (portraitBanner != null) {
                portraitBanner.setVisibility(View.GONE);
            }
        }

        // Created only once; the id given to later calls is ignored, because the unit id is set
        // only here.
        if (portraitBanner == null) {
            portraitBanner = new AdView(AppContext.getAppContext());
            portraitBanner.setVisibility(View.GONE);
            portraitBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    portraitLoaded = true;
                    // Orientation is checked again because the load completes later, possibly
                    // after the device has rotated.
                    if (OrientationUtils.isPortrait()) {
                        portraitBanner.setVisibility(View.VISIBLE);
                    }
                }
            });
            portraitBanner.setAdSize(AdSize.SMART_BANNER);
            // Size and unit id are set before requestPortraitAd, which loads the ad into this
            // view.
            portraitBanner.setAdUnitId(id);

            requestPortraitAd();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            params.gravity = Gravity.CENTER;

            // Requires bannerContainer to be set, which showBanner does; calling this method first
            // would fail on a null container.
            bannerContainer.addView(portraitBanner, params);
        }
    }

    /**
     * Mirror of loadPortraitBanner with the roles of the two views and their flags swapped.
     */
    public void loadLandscapeBanner(String id) {
        if (portraitBanner != null)
            portraitBanner.setVisibility(View.GONE);

        if (landscapeBanner != null) {
            landscapeBanner.setVisibility(View.VISIBLE);
        }

        if (landscapeLoaded) {
            if (landscapeBanner != null) {
                landscapeBanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (landscapeBanner != null) {
                landscapeBanner.setVisibility(View.GONE);
            }
        }

        if (landscapeBanner == null) {
            landscapeBanner = new AdView(AppContext.getAppContext());
            landscapeBanner.setVisibility(View.GONE);
            landscapeBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    landscapeLoaded = true;
                    if (!OrientationUtils.isPortrait()) {
                        landscapeBanner.setVisibility(View.VISIBLE);
                    }
                }
            });

            landscapeBanner.setAdSize(AdSize.SMART_BANNER);
            landscapeBanner.setAdUnitId(id);

            requestLandscapeAd();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            params.gravity = Gravity.CENTER;

            bannerContainer.addView(landscapeBanner, params);
        }
    }

    public void requestPortraitAd() {
        // Debuggable builds name fixed test devices in the request; other builds send a plain
        // request. Must run after portraitBanner exists.
        if (AppContext.isDebuggable()) {
            AdRequest.Builder adr = new AdRequest.Builder();
            portraitBanner.loadAd(adr.addTestDevice("757BF0594DEE6446DA4342B731F976D4")
                    .addTestDevice("DA0CD0CFDA43C9B1E3F135EAF41CC079")
                    .addTestDevice("B656580B3AD945A6D3D8E19F5CA8E428")
                    .addTestDevice("E830F968913647D11D6658E59F8F490C")
                    .addTestDevice("D1C171D8146F6EACDC34348FAE2BD4F7")
                    .addTestDevice("AE5F73AFC1F5A23B3E0E5C713D82AF78")
                    .build());
        } else {
            AdRequest.Builder adr = new AdRequest.Builder();
            portraitBanner.loadAd(adr.build());
        }
    }

    public void requestLandscapeAd() {
        if (AppContext.isDebuggable()) {
            AdRequest.Builder adr = new AdRequest.Builder();
            landscapeBanner.loadAd(adr.addTestDevice("757BF0594DEE6446DA4342B731F976D4")
                    .addTestDevice("DA0CD0CFDA43C9B1E3F135EAF41CC079")
                    .addTestDevice("B656580B3AD945A6D3D8E19F5CA8E428")
                    .addTestDevice("E830F968913647D11D6658E59F8F490C")
                    .addTestDevice("D1C171D8146F6EACDC34348FAE2BD4F7")
                    .addTestDevice("AE5F73AFC1F5A23B3E0E5C713D82AF78")
                    .build());
        } else {
            AdRequest.Builder adr = new AdRequest.Builder();
            landscapeBanner.loadAd(adr.build());
        }
    }
}
