/*
 * Response grouping six FeaturedEntity section lists, each with a plain getter and setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

public class ResponseFeaturedListGroup {
    /**
     * No field is initialised, so any section that is never assigned reads back as null, not as an
     * empty list.
     */
    private List<FeaturedEntity> data_top;
    private List<FeaturedEntity> data_centre;
    private List<FeaturedEntity> data_footer;
    private List<FeaturedEntity> data_nav;
    private List<FeaturedEntity> data_adv;
    private List<FeaturedEntity> data_theme;

    public List<FeaturedEntity> getData_top() {
        return data_top;
    }

    /**
     * Like every setter here, this keeps the passed reference rather than a copy.
     */
    public void setData_top(List<FeaturedEntity> data_top) {
        this.data_top = data_top;
    }

    public List<FeaturedEntity> getData_centre() {
        return data_centre;
    }

    public void setData_centre(List<FeaturedEntity> data_centre) {
        this.data_centre = data_centre;
    }

    public List<FeaturedEntity> getData_footer() {
        return data_footer;
    }

    public void setData_footer(List<FeaturedEntity> data_footer) {
        this.data_footer = data_footer;
    }

    public List<FeaturedEntity> getData_nav() {
        return data_nav;
    }

    public void setData_nav(List<FeaturedEntity> data_nav) {
        this.data_nav = data_nav;
    }

    public List<FeaturedEntity> getData_adv() {
        return data_adv;
    }

    public void setData_adv(List<FeaturedEntity> data_adv) {
        this.data_adv = data_adv;
    }

    public List<FeaturedEntity> getData_theme() {
        return data_theme;
    }

    public void setData_theme(List<FeaturedEntity> data_theme) {
        this.data_theme = data_theme;
    }
}
