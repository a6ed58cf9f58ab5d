// Stand-in for the Facebook Audience Network SDK (not the real SDK): banner sizes under their obfuscated names.
package com.facebook.ads;

public class AdSize {
    public static final AdSize b = new AdSize(); // BANNER_HEIGHT_50 (default)
    public static final AdSize c = new AdSize(); // BANNER_HEIGHT_90
    public static final AdSize e = new AdSize(); // RECTANGLE_HEIGHT_250

    private AdSize() {
    }
}
