/*
 * Holds the followed-anchors response as one userlist of LiveFollowedEntity items with a plain
 * getter and setter.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

public class LiveResponseFollowedAnchors {
    List<LiveFollowedEntity> userlist;

    public List<LiveFollowedEntity> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<LiveFollowedEntity> userlist) {
        this.userlist = userlist;
    }
}
