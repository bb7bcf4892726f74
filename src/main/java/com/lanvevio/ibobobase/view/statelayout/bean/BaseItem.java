package com.lanvevio.ibobobase.view.statelayout.bean;

/**
 * Picture and tip text of one state view of StateLayout. A resId of 0 means no picture.
 */
public class BaseItem {
    private int resId;
    private String tip;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
