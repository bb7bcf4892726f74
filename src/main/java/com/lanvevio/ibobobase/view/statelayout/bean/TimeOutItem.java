/*
 * Holds an image resource id and tip text for the timeout state.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class TimeOutItem extends BaseItem{
    public TimeOutItem(int res, String tip){
        setResId(res);
        setTip(tip);
    }
}
