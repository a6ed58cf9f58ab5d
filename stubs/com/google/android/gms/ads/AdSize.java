// Stand-in for the Google Mobile Ads SDK (not the real SDK): banner sizes under their obfuscated names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize a = new AdSize(); // BANNER
    public static final AdSize e = new AdSize(); // MEDIUM_RECTANGLE
    public static final AdSize g = new AdSize(); // SMART_BANNER

    private AdSize() {
    }
}
