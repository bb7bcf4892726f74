package com.lanvevio.ientitybase.response;

/**
 * Answer of creating a recharge order: the order number that the sign requests then name.
 */
public class ResponseCreateOrder {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
