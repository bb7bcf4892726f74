/*
 * Notifies a listener when a PanoTextureView surface appears or is resized.
 */
package com.lanvevio.splayer.view.glview.textureview;

public interface TextureEventListener {
    public void onTextureAvailable(int width, int height);

    public void onTextureSizeChanged(int width, int height);
}
