// Stand-in for the Facebook Audience Network SDK (not the real SDK): ad callbacks, joined with the obfuscated c.
package com.facebook.ads;

public interface AdListener extends c {
    void onError(Ad ad, AdError adError);

    // c names the error b_2; forward it to the AdError callback.
    @Override
    default void onError(Ad ad, b_2 adError) {
        onError(ad, (AdError) adError);
    }
}
