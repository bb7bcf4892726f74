// Stand-in for the Torch ad SDK (com.ak), a vendor SDK that Maven Central does not serve:
// an ad space to request ads for, as the JSON the kernel reads.
package com.ak.torch.shell.base;

import org.json.JSONObject;

public class TorchAdSpace {

    public JSONObject toJson() {
        return new JSONObject();
    }
}
