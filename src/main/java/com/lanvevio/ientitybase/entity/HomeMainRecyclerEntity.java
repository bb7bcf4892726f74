/*
 * Describes one home-screen list entry by entrance type, a featured item and a background resource
 * id.
 */
package com.lanvevio.ientitybase.entity;

public class HomeMainRecyclerEntity
{
    private int entranceType=0;
    private FeaturedEntity featuredEntity;
    private int bgRes;

    public int getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    /**
     * Builds and keeps an empty FeaturedEntity on first call if none was set, so callers never get
     * null.
     */
    public FeaturedEntity getFeaturedEntity()
    {
        if(featuredEntity==null)
        {
            featuredEntity=new FeaturedEntity();
        }
        return featuredEntity;
    }

    public void setFeaturedEntity(FeaturedEntity featuredEntity) {
        this.featuredEntity = featuredEntity;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }
}
