package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.UserInfoEntity;

import java.util.List;

/**
 * Rewards the user received: the total income and the users who gave them.
 */
public class ResponseUserReceivedReward {
    private String income;
    private List<UserInfoEntity> list;

    public String getIncome() {
        return income;
    }

    public List<UserInfoEntity> getList() {
        return list;
    }
}
