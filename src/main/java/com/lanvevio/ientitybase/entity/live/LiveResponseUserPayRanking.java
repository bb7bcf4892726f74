/*
 * Holds the user spending ranking as one user_rank list of LiveRankEntity items with a plain
 * getter and setter.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

public class LiveResponseUserPayRanking {
    List<LiveRankEntity> user_rank;

    public List<LiveRankEntity> getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(List<LiveRankEntity> user_rank) {
        this.user_rank = user_rank;
    }
}
