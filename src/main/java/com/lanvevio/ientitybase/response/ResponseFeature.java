/*
 * Wraps a featured-entity list that stays null until assigned, since it has no setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

public class ResponseFeature {

    public List<FeaturedEntity> getList() {
        return list;
    }

    List<FeaturedEntity> list;
}
