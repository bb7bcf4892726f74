// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// a loader of native ads made by the ad kernel, with the settings passed on to it.
package com.ak.torch.shell.nati;

import java.util.HashMap;
import java.util.HashSet;

public interface TorchNativeAdLoader {
    void loadAds();

    void loadAds(int adType);

    void setExtras(HashMap<String, String> extras);

    void setKeyWords(HashSet<String> keyWords);

    void setRecomTagIds(HashSet<String> tagIds);

    void setRecomApp(String appId, String appKey);

    void destroy();
}
