package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * VIP exchange page: the user's bean count and VIP end time, the offers, and one ad slot.
 */
public class BoboVipExchangeEntity {
    private FeaturedEntity ads;
    private int beanNum;
    private String vipendtime;
    private List<ListBean> list;

    public FeaturedEntity getAds() {
        return ads;
    }

    public int getBeanNum() {
        return beanNum;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int price;

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }
    }
}
