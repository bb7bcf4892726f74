/*
 * Picks a random tip from a "|"-separated list stored in shared preferences, or from a built-in
 * list when the stored value is empty. The two methods have identical bodies.
 */
package com.lanvevio.splayer.util;

import android.content.Context;

public class TipsUtil {

    public static String getRandomWord(Context context) {
        String tips = context.getSharedPreferences("player_messages", Context.MODE_MULTI_PROCESS).getString("player_tips", "");
        String[] tipsList;
        if (tips != null && !tips.equals("")) {
            // split takes a regex, so the pipe is escaped. Trailing empty pieces are dropped, but
            // an inner "||" yields an empty tip.
            tipsList = tips.split("\\|");
        } else {
            tipsList = "更多关于播播的信息请关注微信公众号：3D播播|点击播放器右下角模式按钮可切换观影模式|出现播放问题时可尝试切换解码方式|播播已支持本地全景视频播放"
                    .split("\\|");
        }
        // Math.random() is in [0, 1), so the product floors to an index from 0 to length - 1; with
        // 4 tips, 0.8 gives index 3.
        int index = (int) (Math.random() * tipsList.length) % tipsList.length;
        return tipsList[index];
    }

    public static String get2ScreenRandomWord(Context context) {
        String tips = context.getSharedPreferences("player_messages", Context.MODE_MULTI_PROCESS).getString("player_tips", "");
        String[] tipsList;
        if (tips != null && !tips.equals("")) {
            tipsList = tips.split("\\|");
        } else {
            tipsList = "更多关于播播的信息请关注微信公众号：3D播播|点击播放器右下角模式按钮可切换观影模式|出现播放问题时可尝试切换解码方式|播播已支持本地全景视频播放"
                    .split("\\|");
        }
        // Same selection as getRandomWord: a uniform index over the stored or built-in tips.
        int index = (int) (Math.random() * tipsList.length) % tipsList.length;
        return tipsList[index];
    }
}
