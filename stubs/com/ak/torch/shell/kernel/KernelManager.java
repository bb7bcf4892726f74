// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// hands out the ad kernel. No kernel is ever loaded, so getKernel gives null and every ad request
// reports that it failed: no ad is filled.
package com.ak.torch.shell.kernel;

import android.content.Context;

public class KernelManager {

    private static final KernelManager INSTANCE = new KernelManager();

    private KernelManager() {
    }

    public static KernelManager getInstance() {
        return INSTANCE;
    }

    public Kernel getKernel(Context context) {
        return null;
    }
}
