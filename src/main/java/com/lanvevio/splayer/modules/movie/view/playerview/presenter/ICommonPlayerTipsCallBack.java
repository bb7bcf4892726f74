/*
 * Declares one hook for asking that the player be loaded.
 */
package com.lanvevio.splayer.modules.movie.view.playerview.presenter;

public interface ICommonPlayerTipsCallBack {
    void loadPlayer();
}
