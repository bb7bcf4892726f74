package com.htc.ad.adcontroller;

/**
 *  Callback handed to the pre-download controller when it is initialized.
 */
public interface ADCompletionCallback {
    /**
     * Takes no arguments, so it carries no success or failure status.
     */
    void onComplete();
}
