// Stand-in for the Facebook Audience Network SDK (not the real SDK): any ad object.
package com.facebook.ads;

public interface Ad {
}
