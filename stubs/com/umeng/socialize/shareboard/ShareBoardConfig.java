// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// how the share board looks. The stand-in's board is a plain list, so it shows the title, the
// cancel button and the background colour; it has no indicator and its entries no shapes.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    private String mTitleText;
    private boolean mCancelButtonVisible = true;
    private Integer mBackgroundColor;

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        mCancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setTitleText(String titleText) {
        mTitleText = titleText;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public boolean isCancelButtonVisible() {
        return mCancelButtonVisible;
    }

    /** Null when not set. */
    public Integer getShareboardBackgroundColor() {
        return mBackgroundColor;
    }
}
