/*
 * Callback that CountdownView runs when its countdown ends without being cancelled.
 */
package com.lanvevio.splayer.view;

/**
 * CountdownView 倒计时结束时执行的动作
 */
public interface Action {
    void onAction();
}
