/*
 * Holds an image resource id and tip text for the login state.
 */
package com.lanvevio.ibobobase.view.statelayout.bean;

public class LoginItem extends BaseItem{
    public LoginItem(int res, String tip){
        setResId(res);
        setTip(tip);
    }
}
