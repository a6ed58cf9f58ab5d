// Stand-in for the Vungle publisher SDK (not the real SDK): init callbacks.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable e);
}
