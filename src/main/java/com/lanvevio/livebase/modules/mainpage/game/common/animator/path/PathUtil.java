/*
 * Builds animation paths between views or screen positions, each one a move-to start followed by a
 * single Bezier segment. The wolf path uses fixed pixel control points. The CaoCao path swings out
 * to the left of its source. The result path starts from a given point and arcs through a control
 * point beside its target.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.path;

import android.view.View;

import com.lanvevio.base.util.LogUtil;

/**
 * 动画路径工具类
 */

public class PathUtil {

    /**
     * 获取大灰狼动画路径
     * @param reverse 是否从右侧起点开始
     */
    public static AnimatorPath getWolfPath(View sourceView, View targetView, float offset, boolean reverse) {
        int sourceWidth = sourceView.getWidth();
        int targetWidth = targetView.getWidth();
        // getLeft and getTop are relative to the target's parent, so the end point is in parent
        // coordinates.
        int cLeft = targetView.getLeft();
        int cTop = targetView.getTop();
        LogUtil.i("chen", "cLeft = " + cLeft + " cTop = " + cTop);
        // The cast applies to the product, so offset is multiplied before truncation. For
        // example, 1.5 with a width of 100 gives 150.
        int moveOffset = (int) (offset * targetWidth);


        AnimatorPath animatorPath = new AnimatorPath();
        if(reverse) {
            // The start shifts left by 400 pixels plus the offset from the source's right edge.
            // With width 1080 and offset 80, it starts at x 600.
            int start = sourceWidth - 400 - moveOffset;
            animatorPath.moveTo(start, 60);
            // The control points pull the curve down to y 660 and back up to y 60 before it heads
            // to the target.
            animatorPath.thirdBesselCurveTo(start + 100, 660, start + 200, 60,
                    cLeft, cTop);
        } else {
            // Without reverse, the start and controls are fixed absolute positions, and the offset
            // is unused.
            animatorPath.moveTo(400, 60);
            animatorPath.thirdBesselCurveTo(300, 660, 200, 60,
                    cLeft, cTop);
        }

        return animatorPath;
    }

    /**
     * 获取曹操动画路径
     * @param sourceView 起始视图
     * @param targetView 目标视图
     */
    public static AnimatorPath getCaoCaoPath(View sourceView, View targetView) {
        // x comes from the position in the window, but y comes from getTop, which is relative to
        // the parent.
        int[] startPostion = new int[2];
        sourceView.getLocationInWindow(startPostion);
        int sLeft = startPostion[0];
        int sTop = sourceView.getTop();

        int[] endPostion = new int[2];
        targetView.getLocationInWindow(endPostion);
        int eLeft = endPostion[0];
        int eTop = targetView.getTop();

        LogUtil.i("chen", "sLeft = " + sLeft + " sTop = " + sTop +
        "eLeft = " + eLeft + " eTop = " + eTop);

        AnimatorPath animatorPath = new AnimatorPath();
        animatorPath.moveTo(sLeft, sTop);
        // Both control points lie left of and below the start, so the cubic bows left before it
        // reaches the end.
        animatorPath.thirdBesselCurveTo(sLeft - 80, sTop + 200, sLeft - 160, sTop + 300,
                eLeft, eTop);
        return animatorPath;
    }

    /**
     * 获取选择结果显示路径
     * @param startPosition 开始位置
     * @param targetPosition 结束位置
     */
    public static AnimatorPath getSeedSupportResultPath(int[] startPosition, int[] targetPosition) {
        // Both arrays must hold at least an x at index 0 and a y at index 1.
        AnimatorPath animatorPath = new AnimatorPath();
        animatorPath.moveTo(startPosition[0], startPosition[1]);
        // The control point sits 100 pixels right of and 150 pixels above the target, which makes
        // the arc come in from above.
        animatorPath.secondBesselCurveTo(targetPosition[0] + 100, targetPosition[1] - 150,
                targetPosition[0], targetPosition[1]);
        return animatorPath;
    }
}
