// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// the ad kernel that makes native ad loaders. The stand-in has none (see KernelManager).
package com.ak.torch.shell.kernel;

import android.content.Context;

import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

import org.json.JSONObject;

import java.util.ArrayList;

public interface Kernel {
    TorchNativeAdLoader createNativeAdLoader(Context context, TorchAdLoaderListener<? extends TorchNativeAd> listener,
                                             ArrayList<JSONObject> adSpaces);
}
