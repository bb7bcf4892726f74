package com.lanvevio.livebase.modules.mainpage.anim;

import android.graphics.Bitmap;

/**
 * One tick of a frame animation: the decoded frame, its index in the folder, and whether the
 * sequence has ended (then there is no bitmap to show).
 */
public class AnimEntity {

    private Bitmap bitmap;
    private boolean finish;
    private int index;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
