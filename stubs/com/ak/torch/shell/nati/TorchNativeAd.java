// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// a loaded native ad. No ad is ever filled by this stand-in.
package com.ak.torch.shell.nati;

public interface TorchNativeAd {
}
