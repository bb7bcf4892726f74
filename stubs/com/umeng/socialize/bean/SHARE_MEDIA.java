// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// the share and sign-in platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE,
    MORE;

    /** The share board entry of this platform, keyed by the platform's name. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(name());
    }
}
