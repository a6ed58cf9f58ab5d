// Stand-in for the AdColony SDK (not the real SDK): an ad zone.
package com.adcolony.sdk;

public class AdColonyZone {
}
