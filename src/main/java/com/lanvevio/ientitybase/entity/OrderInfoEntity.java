/*
 * Read-only holder for one order or recharge row; all eight fields, including price, status and
 * pay_time, are Strings and read null when absent.
 */
package com.lanvevio.ientitybase.entity;

/**
 * One order or recharge record.
 */
public class OrderInfoEntity {
    private String orderid;
    private String title;
    private String images;
    private String price;
    private String type;
    private String status;
    /**
     * The underscored names carry through to getPay_method and getPay_time.
     */
    private String pay_method;
    private String pay_time;

    public String getOrderid() {
        return orderid;
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getPay_time() {
        return pay_time;
    }
}
