/*
 * Carries one load failure to the proxy's listener, with the error code fixed at 0; NativeAdProxy
 * posts it to the main thread.
 */
package com.ak.torch.shell.nativeload;

final class AdLoadFailureNotifier implements Runnable {

    final NativeAdProxy proxy;
    final int errorCode;
    final String message;

    AdLoadFailureNotifier(NativeAdProxy proxyObject, String message) {
        this.proxy = proxyObject;
        this.errorCode = 0;
        this.message = message;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, and a null listener means the failure is
        // dropped.
        if (proxy.listener != null) {
            proxy.listener.onAdLoadFailed(errorCode, message);
        }
    }
}
