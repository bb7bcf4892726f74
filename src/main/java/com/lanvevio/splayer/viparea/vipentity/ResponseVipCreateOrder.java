package com.lanvevio.splayer.viparea.vipentity;

import com.google.gson.annotations.SerializedName;

/**
 * A VIP order. For WeChat it holds the pay request fields; for Alipay sign is the order string.
 * price is in cents.
 */
public class ResponseVipCreateOrder {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    @SerializedName("package")
    private String packageX;
    private String sign;
    private int price;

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

    public int getPrice() {
        return price;
    }
}
