// Stand-in for the Chartboost SDK (not the real SDK): ad locations.
package com.chartboost.sdk;

public class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
