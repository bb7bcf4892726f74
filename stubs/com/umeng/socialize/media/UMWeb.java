// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// a web page to share.
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;
    private final String mTitle;
    private final String mDescription;
    private final UMImage mThumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mThumb = thumb;
    }
}
