/*
 * Holds one string, ali_sign, behind a getter and setter; it is null until set.
 */
package com.lanvevio.ientitybase.entity.live;

/**
 * rtmp视频直播码
 */
public class AlisignEntity {
    String ali_sign;

    public String getAli_sign() {
        return ali_sign;
    }

    public void setAli_sign(String ali_sign) {
        this.ali_sign = ali_sign;
    }
}
