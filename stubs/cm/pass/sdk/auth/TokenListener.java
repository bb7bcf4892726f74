// Stand-in for the China Mobile one-tap sign-in SDK (cm.pass.sdk.auth), a vendor jar that Maven
// Central does not serve: told the result of a token request as JSON ("resultcode" "000" is success).
package cm.pass.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
