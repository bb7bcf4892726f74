/*
 * Holds an image resource id and tip text for the empty state.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class EmptyItem extends BaseItem{
    public EmptyItem(int res, String tip){
        setResId(res);
        setTip(tip);
    }
}
