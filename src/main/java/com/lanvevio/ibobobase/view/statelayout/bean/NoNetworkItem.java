/*
 * Holds an image resource id and tip text for the no-network state.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class NoNetworkItem extends BaseItem{
    public NoNetworkItem(int res, String tip){
        setResId(res);
        setTip(tip);
    }
}
