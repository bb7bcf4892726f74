// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// told how an ad request went.
package com.ak.torch.shell.base;

public interface TorchAdLoaderListener<T> {
    void onAdLoadFailed(int code, String message);
}
