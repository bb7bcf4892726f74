package com.lanvevio.splayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.iconstants.immersion.ImmersionConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;

/**
 * Opens the player screen for an online movie. The movie is played by id: the player asks for
 * its play address itself (video_source "0"). A TV device gets PadPlayerActivity; an immersion
 * request with head control on gets the Unity player; everything else gets PlayerActivity.
 */
public class VirPlayer {
    private static final String TAG = "VirPlayer";

    /**
     * Used by the movie detail pages. The title of the entity is shown as the video name.
     *
     * @param doubleScreen starts the player in double-screen (left/right eye) display
     * @param immersion    the user asked for the immersion (cinema) mode
     */
    public static void CreatePlayer(Context context, RecommendEntity movie, boolean doubleScreen,
                                    PlayerConstants.ForceDecoderMode decoderMode, boolean immersion) {
        startPlayer(context, movie, doubleScreen, decoderMode, immersion, movie.getTitle());
    }

    /**
     * Used by the split-screen list, whose entities carry no title: the name is given here and
     * immersion is never asked for.
     */
    public static void CreatePlayer(Context context, RecommendEntity movie, boolean doubleScreen,
                                    PlayerConstants.ForceDecoderMode decoderMode, String videoName) {
        startPlayer(context, movie, doubleScreen, decoderMode, false, videoName);
    }

    private static void startPlayer(Context context, RecommendEntity movie, boolean doubleScreen,
                                    PlayerConstants.ForceDecoderMode decoderMode, boolean immersion,
                                    String videoName) {
        SharedPreferences settings = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        boolean tvDevice = settings.getBoolean("tvDevice", false);
        boolean controlHead = settings.getBoolean("controlHead", ImmersionUtil.checkEnable());
        boolean isOverall = movie.getIsOver() > 0;
        Intent intent;
        if (tvDevice) {
            // PadPlayerActivity reads isOverall as a boolean and asks for the address with pptvid.
            intent = new Intent(context, PadPlayerActivity.class);
            intent.putExtra("isOverall", isOverall);
            intent.putExtra("pptvid", movie.getPptvmovieid());
            // Its onResume reads video_path before the fetched address comes back: none yet.
            intent.putExtra("video_path", "");
        } else if (immersion && controlHead) {
            // The Unity player fetches the movie by id for this portal.
            intent = new Intent(context, UDefaultPlayerActivity.class);
            intent.putExtra(PlayerConstants.KEY_EXTRA_PORTAL, PlayerConstants.EXTRA_PORTAL_MOVIE_DETAIL);
            intent.putExtra("isOverall", isOverall);
            intent.putExtra(ImmersionConstant.KEY_MOVIE_RATIO, movie.getRatio());
            intent.putExtra(ImmersionConstant.KEY_MOVIE_IS_BORDER, movie.getIsborder() > 0);
            intent.putExtra(ImmersionConstant.KEY_MOVIE_IS_HD, movie.ishd());
        } else {
            intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("immersionMode", immersion);
            intent.putExtra("isDoubleScreen", doubleScreen);
            intent.putExtra("isOverall", isOverall);
            intent.putExtra("ratio", movie.getRatio());
            intent.putExtra("isBorder", movie.getIsborder() > 0);
        }
        intent.putExtra("virplayer", true);
        intent.putExtra("video_source", "0");
        intent.putExtra("current_time", "0");
        intent.putExtra("id", movie.getId());
        intent.putExtra("video_name", videoName);
        intent.putExtra("video_mode", movie.getVideoformat());
        intent.putExtra(ImmersionConstant.KEY_MOVIE_IS_180, movie.is180() > 0);
        intent.putExtra("classid", movie.getClassid());
        // Same numbers as the other launchers use: 0 none, 1 hard, 2 soft.
        intent.putExtra("force_decoder_mode", decoderMode.ordinal());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtil.i(TAG, "CreatePlayer id " + movie.getId() + " name " + videoName + " double " + doubleScreen
                + " immersion " + immersion + " target " + intent.getComponent().getShortClassName());
        context.startActivity(intent);
    }
}
