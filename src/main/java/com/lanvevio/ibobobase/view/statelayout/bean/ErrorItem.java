/*
 * Holds an image resource id and tip text for the error state.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class ErrorItem extends BaseItem{
    public ErrorItem(int res, String tip){
        setResId(res);
        setTip(tip);
    }
}
