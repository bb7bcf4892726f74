/*
 * Declares one method through which an implementer supplies a BBShareBoard.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import com.lanvevio.istatistics.BBShareBoard;

public interface VerticalItemCallBack {
    BBShareBoard getShareBoard();
}
