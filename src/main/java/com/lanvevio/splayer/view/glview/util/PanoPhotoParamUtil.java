package com.lanvevio.splayer.view.glview.util;

/**
 * 由全景图条目的 isOver（全景类型：1 为 360 度，2 为 180 度，其他为非全景）和 is3d（1 左右 3D、3 上下 3D）
 * 得出 PanoGLView.setBitmap(bitmap, photoType, fov) 需要的参数。
 */
public class PanoPhotoParamUtil {

    /**
     * 单眼画面占满整张图
     */
    public static final int PHOTO_TYPE_MONO = 0;
    /**
     * 左右 3D：只取左半张
     */
    public static final int PHOTO_TYPE_LEFT_RIGHT = 1;
    /**
     * 上下 3D：只取上半张
     */
    public static final int PHOTO_TYPE_TOP_BOTTOM = 2;

    public static int getPhotoType(int isOver, int is3d) {
        if (is3d == 1) {
            return PHOTO_TYPE_LEFT_RIGHT;
        }
        if (is3d == 3) {
            return PHOTO_TYPE_TOP_BOTTOM;
        }
        return PHOTO_TYPE_MONO;
    }

    /**
     * 图片横向覆盖的角度：180 度全景为 180，其他按 360 度铺满球面
     */
    public static int getPhotoFov(int isOver, int is3d) {
        return isOver == 2 ? 180 : 360;
    }
}
