/*
 * Response wrapping a list of FeaturedEntity with a plain getter and setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

public class ResponsePanoNav {
    /**
     * Package-private, so code in the same package can read or assign it without the accessors.
     */
    List<FeaturedEntity> list;

    public List<FeaturedEntity> getList() {
        return list;
    }

    public void setList(List<FeaturedEntity> list) {
        this.list = list;
    }
}
