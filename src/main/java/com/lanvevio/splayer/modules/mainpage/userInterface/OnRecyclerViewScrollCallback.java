/*
 * Receives up and down scrolling and arrival at the top or bottom.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

public interface OnRecyclerViewScrollCallback {

    void onScrollUp();

    void onScrollDown();

    void onScrollToBottom();

    void onScrollToTop();
}
