/*
 * Read-only wrapper around a BrandEntity list, which is null when not set.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.BrandEntity;

import java.util.List;

public class ResponseBrandEntityList {
    private List<BrandEntity> brandList;

    public List<BrandEntity> getBrandList() {
        return brandList;
    }
}
