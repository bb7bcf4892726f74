/*
 * Adds one applyShouHu callback, with duration options, to LiveObserver for dialogs.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

/**
 * 对话框所需的Listener
 */

public interface LiveDialogListener extends LiveObserver {
    void applyShouHu(boolean paySycoin, boolean apply, boolean isPermanent, int guardDay);

}
