/*
 * Response wrapping a list of UserInfoEntity under userlist; the getter returns null until the
 * list is assigned.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.UserInfoEntity;

import java.util.List;

public class ResponseFunsList {
    private List<UserInfoEntity> userlist;

    public List<UserInfoEntity> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserInfoEntity> userlist) {
        this.userlist = userlist;
    }
}
