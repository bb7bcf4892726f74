package com.lanvevio.splayer.viparea.vipentity;

import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;

/**
 * A VIP order: the payment sign answer (for WeChat the pay request fields; for Alipay sign is the
 * order string) and its price in cents.
 */
public class ResponseVipCreateOrder extends ResponsePaymentWeChat {
    private int price;

    public int getPrice() {
        return price;
    }
}
