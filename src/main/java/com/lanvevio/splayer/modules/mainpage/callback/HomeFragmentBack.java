/*
 * Callbacks that home pages use to share, go to the next page, or refresh.
 */
package com.lanvevio.splayer.modules.mainpage.callback;

public interface HomeFragmentBack {
	public void toShare(String title,String content,String bitmapUrl,String url,int shareType);
	public void nextPage();
	public void refreshLayout();
}
