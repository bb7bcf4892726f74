/*
 * Marks the controller active on completion only when its initialized flag is set, then always
 * clears that flag, so a repeat call leaves active unchanged.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

class PredownloaderInitListener implements ADCompletionCallback {

    final ADController controller;

	PredownloaderInitListener(ADController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete() {
		if (controller.initialized) {
			Logger.getInstance().i("htcAD.ADController", "predownloader init completed");
			controller.active = true;
		}
		controller.initialized = false;
    }
}
