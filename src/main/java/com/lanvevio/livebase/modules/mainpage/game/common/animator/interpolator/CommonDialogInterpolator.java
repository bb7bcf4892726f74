/*
 * Eases a dialog animation with a bounce built from three parabolas that meet at 1.0: it rises to
 * 1 at input 0.5, dips to 0.76 at 0.65, returns to 1 at 0.8, dips to 0.94 at 0.9 and ends at 1.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.interpolator;

import android.view.animation.Interpolator;

/**
 * 对话框插值器
 */

public class CommonDialogInterpolator implements Interpolator {
    public CommonDialogInterpolator() {

    }

    @Override
    public float getInterpolation(float input) {
        // First segment is 4 * input², so 0.5 gives exactly 1.0 and joins the next segment without
        // a jump.
        if (input < 1 /2f) {
            return 8 * (input *input / 2);
        } else if (input < 4 /5f) {
            input -= 13 / 20f;
            return 10.6667f * (input * input) + 0.76f;
        } else {
            input -= 9 / 10f;
            return 6 * (input * input) + 47 / 50f;
        }
    }

}
