// Stand-in for the Facebook Audience Network SDK (not the real SDK): the obfuscated error type that c names; AdError extends it.
package com.facebook.ads;

public class b_2 {
}
