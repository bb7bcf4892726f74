/*
 * Response combining a list of GameNewDetailEntity with a separate FeaturedEntity nav list.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;

import java.util.List;

public class ResponseGameClassifyList {
    /**
     * Both lists start null and are stored by reference through their setters.
     */
    private List<GameNewDetailEntity> list;
    private List<FeaturedEntity> nav;

    public List<FeaturedEntity> getNav() {
        return nav;
    }

    public void setNav(List<FeaturedEntity> nav) {
        this.nav = nav;
    }

    public List<GameNewDetailEntity> getList() {
        return list;
    }

    public void setList(List<GameNewDetailEntity> list) {
        this.list = list;
    }
}
