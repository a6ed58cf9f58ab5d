package com.beldedor.ads.adapter.exit.inner;

// Load result plus the exit-ad events, as the exit adapters receive them.
public interface ExitInnerListener {
    void onLoaded();

    void onError(int error);

    void onDisplayed();

    void onClosed();

    void onClicked();

    void onClickMore();

    void onExit();

    void onCancel();
}
