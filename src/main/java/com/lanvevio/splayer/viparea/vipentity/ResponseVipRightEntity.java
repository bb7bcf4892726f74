package com.lanvevio.splayer.viparea.vipentity;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;

import java.util.List;

/**
 * VIP rights page: the user's VIP state, the top banner, the rights (list) and the ads.
 */
public class ResponseVipRightEntity {
    private UserInfoEntity.VipBean vip;
    private FeaturedEntity top;
    private List<FeaturedEntity> list;
    private List<FeaturedEntity> adv;

    public UserInfoEntity.VipBean getVip() {
        return vip;
    }

    public FeaturedEntity getTop() {
        return top;
    }

    public List<FeaturedEntity> getList() {
        return list;
    }

    public List<FeaturedEntity> getAdv() {
        return adv;
    }
}
