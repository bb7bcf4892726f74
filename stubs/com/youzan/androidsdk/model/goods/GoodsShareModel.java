// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// the goods a shop page asks to share.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {

    private String mTitle;
    private String mDesc;
    private String mLink;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getLink() {
        return mLink;
    }
}
