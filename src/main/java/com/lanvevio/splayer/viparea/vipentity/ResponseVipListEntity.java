/*
 * Deserialized response holder that pairs a nested bean carrying the user's VIP status with a list
 * of recommended movies. It has no setters or constructors taking values, so any part absent from
 * the input stays null behind its getter.
 */
package com.lanvevio.splayer.viparea.vipentity;

import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;

import java.util.List;

/**
 * VIP movie list with the user's VIP state.
 */
public class ResponseVipListEntity {
    private UserInfoBean userInfo;
    private List<RecommendEntity> movieList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<RecommendEntity> getMovieList() {
        return movieList;
    }

    /**
     * Wrapper for the nested userInfo object; vip is its only member.
     */
    public static class UserInfoBean {
        private UserInfoEntity.VipBean vip;

        public UserInfoEntity.VipBean getVip() {
            return vip;
        }
    }
}
