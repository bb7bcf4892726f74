/*
 * Single-method callback that delivers a Bundle of data to implementers.
 */
package com.lanvevio.splayer.player.overallplayer.utils;

import android.os.Bundle;

public interface CallbackBundle {
    public void callback(Bundle data);
}
