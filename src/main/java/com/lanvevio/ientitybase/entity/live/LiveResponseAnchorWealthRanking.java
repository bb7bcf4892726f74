/*
 * Carries the anchor ranking as a single anchorid_rank list of LiveRankEntity items, read and
 * replaced through its getter and setter.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

public class LiveResponseAnchorWealthRanking {
       List<LiveRankEntity> anchorid_rank;

    public List<LiveRankEntity> getAnchorid_rank() {
        return anchorid_rank;
    }

    public void setAnchorid_rank(List<LiveRankEntity> anchorid_rank) {
        this.anchorid_rank = anchorid_rank;
    }
}
