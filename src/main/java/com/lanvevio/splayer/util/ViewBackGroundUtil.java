/*
 * Generates arrays of random numbers meant to be 1–9 that avoid repeats while it can. It also maps
 * such a number to one of nine tag background drawables on a TextView. getUnRepeatRandom limits
 * its retries with one counter shared by all positions, and after that it stops checking for
 * duplicates. setTextTabBackGround picks the drawable by number and loads it through the static
 * AppContext.mContext, so that field must be set before the call.
 */
package com.lanvevio.splayer.util;

import android.os.Build;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.splayer.R;

public class ViewBackGroundUtil {
    /**
     * This is a budget shared by the whole call, not a per-position limit: every comparison or
     * redraw in the do-loop uses one step.
     */
    static final int MAX_LOOP_COUNT = 50;

    /**
     * 随机出来不重复的数字（1-9）
     */
    public static int[] getUnRepeatRandom(int num) {
        // The array starts zero-filled, so 0 marks a position not yet set, provided getRandom(1,
        // 9) never returns 0.
        int[] result = new int[num];
        int count = 0;
        for (int i = 0; i < num; i++) {
            // Only the first nine positions try for uniqueness, since at most nine distinct values
            // exist. Later positions, and all positions once the budget is spent, take a raw
            // random value.
            if (i < 9 && count <= MAX_LOOP_COUNT) {
                int num1 = RandomUtils.getRandom(1, 9);
                int j = 0;
                // 与已生成的数字逐个比较，重复则重新随机并从头比较
                do {
                    // The scan runs j from 0 up to i. result[i] is still 0, so reaching j == i
                    // means no earlier slot matched. For example, with [3,7,0] and i = 2: num1 = 7
                    // hits slot 1 and is redrawn as 5; then 3 and 7 both differ and j reaches 2,
                    // so result[2] = 5.
                    if (result[j] != num1) {
                        if (j == i) {
                            result[i] = num1;
                            break;
                        }
                        j++;
                    } else {
                        num1 = RandomUtils.getRandom(1, 9);
                        j = 0;
                    }
                } while (++count <= MAX_LOOP_COUNT);
                // If the budget ran out before j reached i, the slot is still 0, so the last drawn
                // value is stored even though it may repeat.
                if (result[i] == 0) {
                    result[i] = num1;
                }
            } else {
                //如果循环超过一个最大数，直接使用random数字
                result[i] = RandomUtils.getRandom(1, 9);
            }
        }
        return result;
    }

    /**
     * Tags 1–9 select home_tagN_bg, tags above 9 reuse the tag-1 background, and 0 or negative
     * tags leave the background unchanged.
     */
    public static void setTextTabBackGround(TextView item, int tag) {
        switch (tag) {
            case 1:
                // On API 23 and above, the overload that takes a Theme is used with the
                // application context's theme; older levels use the one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag1_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag1_bg));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag2_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag2_bg));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag3_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag3_bg));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag4_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag4_bg));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag5_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag5_bg));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag6_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag6_bg));
                }
                break;
            case 7:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag7_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag7_bg));
                }
                break;
            case 8:
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag8_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag8_bg));
                }
                break;
            case 9:
                // Case 9 has no break and falls into default. Default only breaks, so the outcome
                // is the same as a break.
                if (Build.VERSION.SDK_INT >= 23) {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag9_bg, AppContext.mContext
                            .getTheme()));
                } else {
                    item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag9_bg));
                }
            default:

                break;
        }
        // The switch default does nothing, so tags above 9 are handled here after it.
        if (tag > 9) {
            if (Build.VERSION.SDK_INT >= 23) {
                item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag1_bg, AppContext.mContext.getTheme
                        ()));
            } else {
                item.setBackground(AppContext.mContext.getResources().getDrawable(R.drawable.home_tag1_bg));
            }
        }
    }
}
