// Stand-in for the China Mobile one-tap sign-in SDK (cm.pass.sdk.auth), a vendor jar that Maven
// Central does not serve. No operator sign-in is reached: every token request answers, on the main
// thread, with a failure result code (never "000") and no access token.
package cm.pass.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {

    private static final String RESULT_FAILED = "-1";

    private static AuthnHelper sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthnHelper();
        }
        return sInstance;
    }

    /** The last flag (the callers pass true) changes nothing here, as no sign-in is ever made. */
    public void umcLoginByType(String appId, String appKey, int loginType, final TokenListener listener,
                               boolean flag) {
        final JSONObject result = new JSONObject();
        try {
            // The request's own id, with the result code telling that it failed.
            result.put("uniqueid", UUID.randomUUID().toString());
            result.put("resultcode", RESULT_FAILED);
            result.put("desc", "one-tap sign-in is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTokenComplete(result);
                }
            }
        });
    }
}
