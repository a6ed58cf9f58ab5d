// Stand-in for the Vungle publisher SDK (not the real SDK): play options, ignored.
package com.vungle.publisher;

public class AdConfig {

    public void setIncentivizedUserId(String userId) {
    }
}
