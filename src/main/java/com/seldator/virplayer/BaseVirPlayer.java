/*
 * Declares the contract a concrete player fills in: loading a URI with or without a target
 * Surface, unloading, reporting media state and switching decode mode.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.view.Surface;

public abstract class BaseVirPlayer {

    public BaseVirPlayer(Context context) {
    }

    /**
     * 播放视频
     */
    protected abstract boolean load(String uri); // 播放基础url

    protected abstract boolean load(String uri, Surface surface); // 播放基础url based on surface

    protected abstract boolean unload();

    protected abstract PlayerConstants.MEDIA_STATE getMediaState();

    protected abstract void switchDecodeMode(int index);


}
