// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// a video to share.
package com.umeng.socialize.media;

public class UMVideo {

    private final String mUrl;
    private String mH5Url;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMVideo(String url) {
        mUrl = url;
    }

    public void setH5Url(String h5Url) {
        mH5Url = h5Url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
