/*
 * Maps a numeric level to drawable or colour resources, or to a hex colour string, by fixed bands
 * up to 50. User levels use bands of five, and the user icons also split the first band into 1–2
 * and 3–5. Anchor levels use bands of ten. Each method tests upper bounds in rising order, so the
 * first match wins. Only the first test in each method also checks level >= 1, so a level below 1
 * lands in the second band. A level above 50 gets a fallback value.
 */
package com.lanvevio.livebase.util;

import com.lanvevio.livebase.R;

public class UserLevelIcon {
    public static int getUserLevelIcon(int level) {
        // Example: level 0 fails this test and then matches level<=5, giving the 3–5 icon; level
        // 12 passes through to level<=15.
        if(level<=2&&level>=1) {
            return R.drawable.live_ico_lv1_2;
        }
        else if(level<=5) {
            return R.drawable.live_ico_lv3_5;
        }
        else if(level<=10) {
            return R.drawable.live_ico_lv6_10;
        }
        else if(level<=15) {
            return R.drawable.live_ico_lv11_15;
        }
        else if(level<=20) {
            return R.drawable.live_ico_lv16_20;
        }
        else if(level<=25) {
            return R.drawable.live_ico_lv21_25;
        }
        else if(level<=30) {
            return R.drawable.live_ico_lv26_30;
        }
        else if(level<=35) {
            return R.drawable.live_ico_lv31_35;
        }
        else if(level<=40) {
            return R.drawable.live_ico_lv36_40;
        }
        else if(level<=45) {
            return R.drawable.live_ico_lv41_45;
        }
        else if(level<=50) {
            return R.drawable.live_ico_lv46_50;
        }
        // Levels above 50 reuse the 46–50 icon.
        return R.drawable.live_ico_lv46_50;
    }

    public static int getAnchorLevelIcon(int level) {
        // Bands of ten here; level 0 fails this test and gets the clover icon from the next one.
        if(level<=10&&level>=1) {
            return R.drawable.live_ico_seedling1_10;
        }
        else if(level<=20) {
            return R.drawable.live_ico_clover11_20;
        }
        else if(level<=30) {
            return R.drawable.live_ico_wintersweet21_30;
        }
        else if(level<=40) {
            return R.drawable.live_ico_tulip31_40;
        }
        else if(level<=50) {
            return R.drawable.live_ico_rose41_50;
        }
        return R.drawable.live_ico_rose41_50;
    }

    /**
     * Same ten-level bands as getAnchorLevelIcon, but returns a colour resource id instead of a
     * drawable.
     */
    public static int getAnchorLevelColor(int level) {
        if(level<=10&&level>=1) {
            return R.color.anchor_level1;
        }
        else if(level<=20) {
            return R.color.anchor_level2;
        }
        else if(level<=30) {
            return R.color.anchor_level3;
        }
        else if(level<=40) {
            return R.color.anchor_level4;
        }
        else if(level<=50) {
            return R.color.anchor_level5;
        }
        return R.color.anchor_level5;
    }

    /**
     * Bands of five starting at 1; unlike getUserLevelIcon, levels 1–5 share one colour.
     */
    public static int getUserLevelColor(int level) {
        if(level<=5&&level>=1) {
            return R.color.user_level1;
        }
        else if(level<=10) {
            return R.color.user_level2;
        }
        else if(level<=15) {
            return R.color.user_level3;
        }
        else if(level<=20) {
            return R.color.user_level4;
        }
        else if(level<=25) {
            return R.color.user_level5;
        }
        else if(level<=30) {
            return R.color.user_level6;
        }
        else if(level<=35) {
            return R.color.user_level7;
        }
        else if(level<=40) {
            return R.color.user_level8;
        }
        else if(level<=45) {
            return R.color.user_level9;
        }
        else if(level<=50) {
            return R.color.user_level10;
        }
        return R.color.user_level10;
    }

    /**
     * Same bands as getUserLevelColor, but returns a #rrggbb string instead of a resource id.
     */
    public static String getUserLevelColorString(int level) {
        if(level<=5&&level>=1) {
            return "#99ccff";
        }
        else if(level<=10) {
            return "#66b3ff";
        }
        else if(level<=15) {
            return "#ffcf24";
        }
        else if(level<=20) {
            return "#ffa929";
        }
        else if(level<=25) {
            return "#ff5297";
        }
        else if(level<=30) {
            return "#fd5d5d";
        }
        else if(level<=35) {
            return "#b45dfd";
        }
        else if(level<=40) {
            return "#b45dfd";
        }
        else if(level<=45) {
            return "#8855ff";
        }
        else if(level<=50) {
            return "#f7353e";
        }
        // Unlike the other methods, levels above 50 get a separate fallback colour instead of the
        // top band's value.
        return "#f9f9f9";
    }
}
