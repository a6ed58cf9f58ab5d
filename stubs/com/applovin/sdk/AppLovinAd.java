// Stand-in for the AppLovin SDK (not the real SDK): a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
