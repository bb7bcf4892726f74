/*
 * Response wrapping a list of OrderInfoEntity under orderlist; the getter returns null until the
 * list is assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.OrderInfoEntity;

import java.util.List;

public class ResponseOrderInfo {
     private List<OrderInfoEntity> orderlist;

     public List<OrderInfoEntity> getOrderlist() {
         return orderlist;
     }

     public void setOrderlist(List<OrderInfoEntity> orderlist) {
         this.orderlist = orderlist;
     }
 }
