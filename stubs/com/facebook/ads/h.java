// Stand-in for the Facebook Audience Network SDK (not the real SDK): the ad type that i names.
package com.facebook.ads;

public class h {
}
