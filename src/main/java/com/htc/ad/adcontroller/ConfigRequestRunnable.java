/*
 * Adapts one ADConfigRequest to a thread: run sends the request once and does not use the stored
 * config reference.
 */
package com.htc.ad.adcontroller;

class ConfigRequestRunnable implements Runnable {

    final ADConfigManager config;
    final ADConfigRequest request;

    ConfigRequestRunnable(ADConfigManager config, ADConfigRequest request) {
        this.config = config;
        this.request = request;
    }

    @Override
    public void run() {
        request.sendRequest();
    }
}
