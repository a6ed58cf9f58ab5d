// Stand-in for the Facebook Audience Network SDK (not the real SDK): interstitial callbacks, joined with the obfuscated g.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener, g {
}
