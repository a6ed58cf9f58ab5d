// Stand-in for the Chartboost SDK (not the real SDK): error types; the stand-in never fails.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
    }
}
