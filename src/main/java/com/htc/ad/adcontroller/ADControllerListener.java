package com.htc.ad.adcontroller;

/**
 * Receives fetch results from ADController. It is called only from ADController.update().
 */
public interface ADControllerListener {
    void OnFetchADCompleted(ADType type, ADFetcherResponse response);
}
