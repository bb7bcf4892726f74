// Stand-in for the Banner 1.4 library (com.youth.banner), which is not served on Maven Central (the
// served 2.x has another API): told which page of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
