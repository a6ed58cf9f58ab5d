// Stand-in for the Appnext SDK (not the real SDK): callback.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
