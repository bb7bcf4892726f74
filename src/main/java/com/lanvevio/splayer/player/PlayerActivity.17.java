package com.lanvevio.splayer.player;

import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.TextView;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.widget.GLView;

/**
 * Activity that plays video through GLView. In the code shown, its remote-controller mode list
 * picks a RENDER_MODE, saves it and sends a matching display layout to the renderer.
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener
{
    /**
     * While true, focus changes in the mode list are ignored, and the hide-timer reset at the end
     * of the listener is skipped as well.
     */
    private boolean mRemoteControllerShowFlag;

    /**
     * Each mode has a label and a matching Right label. Both are always passed together to
     * setPlayerModeDisplayState.
     */
    private TextView remotePlayerMode3D;
    private TextView remotePlayerMode3DRight;
    private TextView remotePlayerModeOriginal;
    private TextView remotePlayerModeOriginalRight;
    private TextView remotePlayerModeP180;
    private TextView remotePlayerModeP180Right;
    private TextView remotePlayerModeP180sbs;
    private TextView remotePlayerModeP180sbsRight;
    private TextView remotePlayerModePanoramicHorizontal;
    private TextView remotePlayerModePanoramicHorizontalRight;
    private TextView remotePlayerModePanoramicSplit;
    private TextView remotePlayerModePanoramicSplitRight;
    private TextView remotePlayerModePanoramicVertical;
    private TextView remotePlayerModePanoramicVerticalRight;
    private TextView remotePlayerModeSplit;
    private TextView remotePlayerModeSplitRight;

    private GLView viewGL;

    /**
     * Holds a DisplayMode ordinal, the last value given to viewGL.setRendererDisplay. Reordering
     * the DisplayMode constants changes the number the renderer receives for the same mode.
     */
    private int type;

    private boolean mImmersionMode;

    public enum RENDER_MODE {
        SBS,        //SBS 模式
        DUPLICATION,//左右分屏
        P360,
        ACTUAL,     //原始模式
        P360TB,
        P360SBS,    //水平拼接模式
        P180,
        P180SBS;

        /**
         * Maps a stored index to a mode. Indices 0 and 3 both give SBS. Any index outside 0 to 7,
         * negatives included, also falls back to SBS instead of throwing.
         */
        public static RENDER_MODE getRenderMode(int index){
            switch (index){
                case 0:
                    return SBS;
                case 1:
                    return DUPLICATION;
                case 2:
                    return P360;
                case 3:
                    return SBS;
                case 4:
                    return P360TB;
                case 5:
                    return P360SBS;
                case 6:
                    return P180;
                case 7:
                    return P180SBS;
                default:
                    return SBS;
            }
        }
    }
    /**
     * Last mode chosen from the list. It is assigned before saveRenderMode in every case, so the
     * saved value is the one just selected.
     */
    private RENDER_MODE mRenderMode;

    /**
     * Focus listener shared by all mode labels. Moving focus onto a label selects that mode at
     * once, with no click needed.
     */
    class RemotePlayModeFocusSelect implements View.OnFocusChangeListener {

        @Override public void onFocusChange(View v, boolean hasFocus) {
            // Returning here skips every update below, including the timer reset.
            if (mRemoteControllerShowFlag)
                return;
            switch (v.getId()) {
                case R.id.remote_player_mode_3D:
                    // Losing focus changes nothing here. The label that gains focus next does the
                    // update.
                    if (hasFocus) {
                        // The focused mode's pair gets state 0 and every other pair gets 1, so
                        // after any case exactly one pair holds 0. Each case must list all eight
                        // pairs, because a pair left out keeps its previous state.
                        setPlayerModeDisplayState(0, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.SBS;
                        saveRenderMode(mRenderMode);
                        // With immersion mode on, the cinema variant of the layout is used
                        // instead.
                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_original:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.ACTUAL;
                        saveRenderMode(mRenderMode);

                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_split:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.DUPLICATION;
                        saveRenderMode(mRenderMode);
                        if (mImmersionMode){
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal() ;
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_vertical:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360TB;
                        saveRenderMode(mRenderMode);
                        // Both branches choose the same layout, so this mode looks the same with
                        // or without immersion mode.
                        if (mImmersionMode){
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_horizontal:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360SBS;
                        saveRenderMode(mRenderMode);
                        // Both branches choose the same layout here too, so immersion mode makes
                        // no difference.
                        if (mImmersionMode){
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_NORMAL.ordinal() ;
                        }
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_panoramic_split:
                    if (hasFocus) {
                        setPlayerModeDisplayState(0, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P180;
                        saveRenderMode(mRenderMode);
                        // No immersion check here or in the two cases below; each of these modes
                        // always uses one fixed layout.
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_p180:
                    if (hasFocus) {
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(0, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(1, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P180SBS;
                        saveRenderMode(mRenderMode);
                        type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
                case R.id.remote_player_mode_p180sbs:
                    if (hasFocus) {
                        setPlayerModeDisplayState(1, remotePlayerMode3D, remotePlayerMode3DRight);
                        setPlayerModeDisplayState(1, remotePlayerModeSplit, remotePlayerModeSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeOriginal, remotePlayerModeOriginalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicVertical, remotePlayerModePanoramicVerticalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicHorizontal, remotePlayerModePanoramicHorizontalRight);
                        setPlayerModeDisplayState(1, remotePlayerModePanoramicSplit, remotePlayerModePanoramicSplitRight);
                        setPlayerModeDisplayState(1, remotePlayerModeP180, remotePlayerModeP180Right);
                        setPlayerModeDisplayState(0, remotePlayerModeP180sbs, remotePlayerModeP180sbsRight);
                        mRenderMode = RENDER_MODE.P360;
                        saveRenderMode(mRenderMode);
                        type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                        viewGL.setRendererDisplay(type);
                    }
                    break;
            }
            // This also runs when a label loses focus and for ids not handled above. Any focus
            // movement in the list therefore restarts the hide timer with 3000.
            resetRemoteModeHideTime(3000);
        }
    }

}
