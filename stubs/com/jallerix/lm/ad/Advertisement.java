package com.jallerix.lm.ad;

/**
 * Stand-in for the "lm" ad SDK (not served): a native ad. The stand-in DRAgent never fills one.
 */
public class Advertisement {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
