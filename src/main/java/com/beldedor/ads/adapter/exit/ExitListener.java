/*
 * Callbacks an exit adapter forwards to its host when the exit ad is displayed, clicked, closed or
 * dismissed.
 */
package com.beldedor.ads.adapter.exit;

public interface ExitListener {
    void onDisplayed();

    void onClicked();

    void onExit();

    void onCancel();

    void onClosed();

    void onClickMore();
}
