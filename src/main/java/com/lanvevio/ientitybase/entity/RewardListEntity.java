/*
 * Read-only wrapper for the reward list; list is null, not empty, when it is not set, because
 * neither class has a constructor or setter.
 */
package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * Users who rewarded an up master.
 */
public class RewardListEntity {
    private List<UpInfo> list;

    public List<UpInfo> getList() {
        return list;
    }

    /**
     * Static nested, so a row can be created without an outer RewardListEntity instance.
     */
    public static class UpInfo {
        private String userid;
        private String nickname;
        private String avatar;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
