package com.lanvevio.splayer.viparea.vipentity;

import com.lanvevio.ientitybase.entity.RecommendEntity;

import java.util.List;

/**
 * Row of the VIP movie screen: type 0 is the VIP header (userInfoBean), type 1 the movie grid
 * (recommendEntities, the list itself, so later pages are added to it).
 */
public class VipDataTypeFlagEntity {
    private int type;
    private ResponseVipListEntity.UserInfoBean userInfoBean;
    private List<RecommendEntity> recommendEntities;

    public VipDataTypeFlagEntity(int type, ResponseVipListEntity.UserInfoBean userInfoBean) {
        this.type = type;
        this.userInfoBean = userInfoBean;
    }

    public VipDataTypeFlagEntity(int type, List<RecommendEntity> recommendEntities) {
        this.type = type;
        this.recommendEntities = recommendEntities;
    }

    public int getType() {
        return type;
    }

    public ResponseVipListEntity.UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(ResponseVipListEntity.UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public List<RecommendEntity> getRecommendEntities() {
        return recommendEntities;
    }
}
