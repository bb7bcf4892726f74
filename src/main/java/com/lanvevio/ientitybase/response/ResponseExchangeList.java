/*
 * Response wrapping a list of GameExchangeInfoEntity under appList; the getter returns null until
 * the list is assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.GameExchangeInfoEntity;

import java.util.List;

public class ResponseExchangeList {
    private List<GameExchangeInfoEntity> appList;

    public List<GameExchangeInfoEntity> getAppList() {
        return appList;
    }

    public void setAppList(List<GameExchangeInfoEntity> appList) {
        this.appList = appList;
    }
}
