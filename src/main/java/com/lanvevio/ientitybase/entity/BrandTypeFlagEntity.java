/*
 * One row of a mixed list, where type selects which of the two lists the row uses; every field has
 * a setter, so rows can be built in code as well as read.
 */
package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * Row of the brand list screen: type 0 banner and 1 nav use recommendlist, type 2 uses brandList.
 */
public class BrandTypeFlagEntity {
    /**
     * A row built without setType has type 0, the banner value.
     */
    private int type;
    private List<FeaturedEntity> recommendlist;
    private List<BrandEntity> brandList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<FeaturedEntity> getRecommendlist() {
        return recommendlist;
    }

    public void setRecommendlist(List<FeaturedEntity> recommendlist) {
        this.recommendlist = recommendlist;
    }

    public List<BrandEntity> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandEntity> brandList) {
        this.brandList = brandList;
    }
}
