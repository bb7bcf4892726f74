package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.OrderInfoEntity;

import java.util.List;

/**
 * Recharge records. The answer holds an orderlist object of this same shape, which holds the
 * records in account.
 */
public class ResponseRechargeRecordInfo {
    private ResponseRechargeRecordInfo orderlist;
    private List<OrderInfoEntity> account;

    public ResponseRechargeRecordInfo getOrderlist() {
        return orderlist;
    }

    public List<OrderInfoEntity> getAccount() {
        return account;
    }
}
