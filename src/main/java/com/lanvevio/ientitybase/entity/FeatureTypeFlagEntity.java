/*
 * Pairs a numeric type with either a list of FeaturedEntity items or a single one.
 */
package com.lanvevio.ientitybase.entity;

import com.lanvevio.ientitybase.BaseEntity;

import java.util.List;

public class FeatureTypeFlagEntity extends BaseEntity
{
    private List<FeaturedEntity> list;
    private int type;
    private FeaturedEntity data;

    /**
     * Package-private, so code outside this package must use one of the two constructors below.
     */
    FeatureTypeFlagEntity()
    {}


    public FeatureTypeFlagEntity(int type,List<FeaturedEntity> list)
    {
        this.type=type;
        this.list=list;
    }

    /**
     * Fills data and leaves list null; the list constructor above does the reverse.
     */
    public FeatureTypeFlagEntity(int type,FeaturedEntity data)
    {
        this.type=type;
        this.data=data;
    }

    public List<FeaturedEntity> getList() {
        return list;
    }

    public void setList(List<FeaturedEntity> list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FeaturedEntity getData() {
        return data;
    }

    public void setData(FeaturedEntity data) {
        this.data = data;
    }
}
