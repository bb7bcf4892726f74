package com.lanvevio.ientitybase.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a payment sign request. For WeChat it holds the pay request fields; for a tip paid by
 * Alipay, sign is the order string.
 */
public class ResponsePaymentWeChat {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
