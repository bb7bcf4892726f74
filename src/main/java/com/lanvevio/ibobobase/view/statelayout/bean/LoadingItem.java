/*
 * Carries only a tip text, and this constructor sets no resource id.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class LoadingItem extends BaseItem{
    public LoadingItem(String tip){
        setTip(tip);
    }
}
