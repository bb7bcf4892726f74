/*
 * Starts a player activity for a local movie, choosing the player class from the "systemSettings"
 * preferences that the settings screen writes, and passes along the path, name, playlist and
 * position.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.splayer.player.PadPlayerActivity;
import com.lanvevio.splayer.player.PlayerActivity;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalMovieUtils {

    public static void startPlayerActivity(Activity activity, String firstPlayPath, String movieName, List<String> pathList, int position) {
        // A blank first path returns without starting anything.
        if (StringUtil.isBlank(firstPlayPath)) {
            return;
        }

        //判断是否为沉浸模式
        boolean immersionMode = activity.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("immersionMode", false);
        boolean controlHead = activity.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("controlHead", ImmersionUtil.checkEnable());
        Intent intent;
        // When "tvDevice" is set, PadPlayerActivity is used whatever the immersion and head
        // control settings are.
        if (activity.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("tvDevice", false)) {
            intent = new Intent(activity, PadPlayerActivity.class);
        } else {
            // UDefaultPlayerActivity is chosen only when both immersion and head control are on;
            // the other case passes the immersion flag to PlayerActivity.
            if (immersionMode && controlHead) { //沉浸模式使用竟三播放器
                intent = new Intent(activity, UDefaultPlayerActivity.class);
                intent.putExtra("id", 10000);
                intent.putExtra("extra_portal", "portal_local_from_preimmersion");
                intent.putExtra("video_mode", "2");
                intent.putExtra("isOverall", false);
                intent.putExtra("is180", false);
            } else {
                intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("immersionMode", immersionMode);
            }
        }
        intent.putExtra("video_path", firstPlayPath);
        intent.putExtra("video_name", movieName);
        intent.putExtra("video_path_position", position);
        // The cast requires pathList to actually be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        intent.putStringArrayListExtra("video_paths", (ArrayList<String>) pathList);
        intent.putExtra("isPlayerLocalMovie", true);
        activity.startActivity(intent);
    }

}
