// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// the shop sign-in token the app fetches for its user.
package com.youzan.androidsdk;

public class YouzanToken {

    private String mAccessToken;
    private String mCookieKey;
    private String mCookieValue;

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setCookieKey(String cookieKey) {
        mCookieKey = cookieKey;
    }

    public void setCookieValue(String cookieValue) {
        mCookieValue = cookieValue;
    }
}
