/*
 * Settings screen for local movie playback that loads the decode mode, play mode, control mode and
 * three switch states from the "systemSettings" preferences, shows them, and writes each change
 * back at once with commit(). The clicked-view handlers controlOptions, decodeOptions and
 * playOptions each follow the same steps: update one field, save it, and recolor the option
 * labels. The immersion switch is the only path that can show a confirmation dialog. Once saved,
 * changeImmersionModelState enables or greys out the whole play and control section through
 * checkImmersionModel. A mode is highlighted by recoloring only the view that matches the current
 * field value. So the old label is painted grey while the field still holds it, and the new one is
 * painted in the highlight color after the field changes. The preference keys are shared with
 * LocalMovieUtils, which reads "immersionMode" and "controlHead" to pick a player.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.kyleduo.switchbutton.SwitchButton;

public class LocalMovieSettingsActivity extends BaseActivity {

    /**
     * Decode mode codes 1 to 3, with DECODE_MODE_HARD_MORE = 4 declared below, stored as ints
     * under "decodeMode" and mapped to their option views in decodeModeDisplayEnable.
     */
    private static final int DECODE_MODE_INTELLIGENCE = 1;
    private static final int DECODE_MODE_SOFT = 2;
    private static final int DECODE_MODE_HARD = 3;
    private TextView intelligenceOptions, softOptions, hardOptions;
    /**
     * Play mode codes stored under "playMode"; the values are not contiguous (1 to 4, then 10 to
     * 14), and a stored value outside this set matches no case in playModeDisplayEnable, so no
     * play option gets highlighted.
     */
    public static final int PLAY_MODE_2D = 1;
    public static final int PLAY_MODE_3D = 2;
    public static final int PLAY_MODE_ORIGINAL = 3;
    public static final int PLAY_MODE_SINGLE_SCREEN = 4;
    public static final int PLAY_MODE_GESTURE = 11;
    public static final int PLAY_MODE_PANORAMIC = 10;
    public static final int PLAY_MODE_PANORAMIC_LEFT_RIGHT = 13;
    public static final int PLAY_MODE_PANORAMIC_UP_DOWN = 12;
    public static final int PLAY_MODE_PANORAMIC_SPLIT = 14;
    private TextView hardMoreOptions;

    private TextView play3DOptions;
    private TextView play2DOptions;
    private TextView playSingleScreenOptions;
    private TextView playOriginalOptions;
    private TextView playGestureOptions;
    private TextView playPanoramicOptions;
    private TextView playPanoramicUpDownOptions;
    private TextView playPanoramicLeftRightOptions;
    private TextView playPanoramicSplitOptions;

    private TextView controlHead, controlRemote;
    /**
     * Current decode mode, loaded in onCreate with DEFAULT_DECODE_MODE as fallback and changed
     * only in decodeOptions.
     */
    private int mDecodeMode;
    private static final int DECODE_MODE_HARD_MORE = 4;
    private static final int DEFAULT_DECODE_MODE = DECODE_MODE_INTELLIGENCE;
    /**
     * Serves both as the fallback when "playMode" was never saved and as the mode selectPlayMode
     * forces when immersion is turned off.
     */
    public static final int DEFAULT_PLAY_MODE = PLAY_MODE_3D;
    /**
     * Current play mode; playOptions sets it from the clicked view, and selectPlayMode(false)
     * resets it to PLAY_MODE_3D.
     */
    private int mPlayMode;

    private SwitchButton fileFiltOption;
    private SwitchButton immersionModelOption;
    private TextView mTextViewPlayOptions;
    private TextView mTextViewControlMode;
    /**
     * Mirrors the saved "immersionMode" value; the switch listener reads it to decide whether
     * turning the switch on needs a confirmation dialog, and checkImmersionModel reads it to
     * enable or grey the play section.
     */
    private boolean isImmersionModel;
    private boolean isFileFilt;
    /**
     * True when head control is chosen; if "controlHead" was never saved, it falls back to
     * ImmersionUtil.checkEnable(), the same fallback LocalMovieUtils uses.
     */
    private boolean isControlHead;
    private SwitchButton chainBroadcastSwitchButton;
    /**
     * Read once in onCreate only to set the switch; later toggles are written to preferences
     * without updating this field.
     */
    private boolean isChainBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_movie_settings);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();

        intelligenceOptions = (TextView) findViewById(R.id.decode_options_intelligence);
        softOptions = (TextView) findViewById(R.id.decode_options_soft);
        hardOptions = (TextView) findViewById(R.id.decode_options_hard);
        hardMoreOptions = (TextView) findViewById(R.id.decode_options_hard_more);
        play3DOptions = (TextView) findViewById(R.id.play_options_3D);
        play2DOptions = (TextView) findViewById(R.id.play_options_2D);
        playOriginalOptions = (TextView) findViewById(R.id.play_options_original);
        playSingleScreenOptions = (TextView) findViewById(R.id.play_options_single_screen);
        playGestureOptions = (TextView) findViewById(R.id.play_options_gesture);
        playPanoramicOptions = (TextView) findViewById(R.id.play_options_panoramic);
        playPanoramicLeftRightOptions = (TextView) findViewById(R.id.play_options_panoramic_left_right);
        playPanoramicUpDownOptions = (TextView) findViewById(R.id.play_options_panoramic_up_down);
        playPanoramicSplitOptions = (TextView) findViewById(R.id.play_options_panoramic_split);

        controlHead = (TextView) findViewById(R.id.control_head);
        controlRemote = (TextView) findViewById(R.id.control_remote);

        chainBroadcastSwitchButton = (SwitchButton) findViewById(R.id.chain_broadcast_switchbutton);
        // All three switch listeners are attached before the saved states are applied further
        // down, so a listener call caused by restoring a switch runs with fields that have already
        // been loaded.
        chainBroadcastSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switchButtonCheckedChange(chainBroadcastSwitchButton, checked);
                // commit() writes synchronously, so the new value is stored before the listener
                // returns; each access uses the same file name and MODE_MULTI_PROCESS as every
                // other reader and writer here.
                SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
                editor.putBoolean("chainBroadcast", checked);
                editor.commit();
            }
        });

        fileFiltOption = (SwitchButton) findViewById(R.id.select_file_size_filt);
        fileFiltOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switchButtonCheckedChange(fileFiltOption, checked);
                SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
                editor.putBoolean("filefiltchecked", checked);
                editor.commit();
            }
        });

        mTextViewPlayOptions = (TextView) findViewById(R.id.textview_play_options);
        mTextViewControlMode = (TextView) findViewById(R.id.textview_control_mode);

        immersionModelOption = (SwitchButton) findViewById(R.id.select_immersion_model);
        immersionModelOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // Only switching on while immersion is not yet saved opens a dialog. Switching
                // off, or a call while isImmersionModel is already true (such as restoring a saved
                // true value in onCreate), is saved directly in the else branch.
                if (!isImmersionModel && isChecked) {
                    final Dialog dialog = new Dialog(LocalMovieSettingsActivity.this, R.style.message_alert_dialog_split);
                    // The result of ImmersionUtil.checkEnable() only chooses the dialog layout;
                    // the enter button in either layout does the same thing, dismissing the dialog
                    // and saving the switch state.
                    if (ImmersionUtil.checkEnable()) {
                        dialog.setContentView(R.layout.dialog_immerse_mode);
                        TextView dialogEnter = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_enter);
                        dialogEnter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // isChecked is always true here, because this branch needs it, so
                                // confirming saves immersion on and keeps the current play mode.
                                changeImmersionModelState(isChecked);
                            }
                        });
                    } else {
                        dialog.setContentView(R.layout.dialog_split_screen);
                        TextView dialogEnter = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_enter);
                        dialogEnter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                changeImmersionModelState(isChecked);
                            }
                        });
                    }

                    // Cancelling and the close icon both set the switch back to off and grey the
                    // current play label without touching preferences, so "immersionMode" and
                    // isImmersionModel stay false.
                    dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            switchButtonCheckedChange(immersionModelOption, false);
                            playModeDisplayEnable(false);
                            dialogInterface.dismiss();
                        }
                    });

                    // Looked up after either layout is set, so both dialog layouts must contain
                    // views with the ids dialog_enter and dialog_cancel, or these lookups return
                    // null.
                    ImageView dialogCancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchButtonCheckedChange(immersionModelOption, false);
                            playModeDisplayEnable(false);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    // When switching off this saves false, resets the play mode to 3D and disables
                    // the play section. The following call then greys the current play label,
                    // overriding the highlight that selectPlayMode applied inside
                    // changeImmersionModelState.
                    changeImmersionModelState(isChecked);
                    playModeDisplayEnable(false);
                }
            }
        });

        // Missing keys take these defaults: decode intelligence (1), play 3D (2), file filter off,
        // immersion off, head control equal to ImmersionUtil.checkEnable(), and chain broadcast
        // on.
        SharedPreferences systemSettingPreferences = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        mDecodeMode = systemSettingPreferences.getInt("decodeMode", DEFAULT_DECODE_MODE);
        mPlayMode = systemSettingPreferences.getInt("playMode", DEFAULT_PLAY_MODE);
        isFileFilt = systemSettingPreferences.getBoolean("filefiltchecked", false);
        isImmersionModel = systemSettingPreferences.getBoolean("immersionMode", false);
        isControlHead = systemSettingPreferences.getBoolean("controlHead", ImmersionUtil.checkEnable());
        isChainBroadcast = systemSettingPreferences.getBoolean("chainBroadcast", true);
        // Highlights only the loaded decode mode's label; the other decode labels keep the color
        // set in the layout.
        decodeModeDisplayEnable(true);
        switchButtonCheckedChange(fileFiltOption, isFileFilt);
        switchButtonCheckedChange(immersionModelOption, isImmersionModel);
        // The current play mode is highlighted only when immersion is on, and otherwise painted
        // grey.
        playModeDisplayEnable(isImmersionModel);
        switchButtonCheckedChange(chainBroadcastSwitchButton, isChainBroadcast);
        controlDisplay();
        // Runs last because it overrides the alpha, enabled state and text colors set above; when
        // immersion is on it also calls controlDisplay again.
        checkImmersionModel();
    }

    /**
     * Paints the selected control option in the highlight color and the other one grey, based on
     * isControlHead. It only ever lowers the head option's alpha, so checkImmersionModel sets
     * alpha back to 1.0 before calling this, and the head option is dimmed again on unsupported
     * devices.
     */
    private void controlDisplay() {
        if (isControlHead) {
            controlHead.setTextColor(getResources().getColor(R.color.color8));
            controlRemote.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        } else {
            controlRemote.setTextColor(getResources().getColor(R.color.color8));
            controlHead.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        }

        if (!ImmersionUtil.checkEnable()) { //当非竟3眼镜时,头部操控需置灰
            controlHead.setAlpha(0.4f);
        }
    }

    /**
     * Only the left title bar icon is handled, and it closes the screen; clicks with any other id
     * do nothing.
     */
    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                }
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    /**
     * Click handler for the two control options. Picking head control when
     * ImmersionUtil.checkEnable() is false shows a toast and stores false, so remote stays
     * highlighted. Any other view id leaves isControlHead unchanged but still saves and redraws
     * it.
     */
    public void controlOptions(View view) {

        switch (view.getId()) {
            case R.id.control_remote:
                isControlHead = false;
                break;
            case R.id.control_head:
                if (ImmersionUtil.checkEnable()) {
                    isControlHead = true;
                } else {
                    Toast.makeText(this, getString(R.string.nonsupport_control_head), Toast.LENGTH_SHORT).show();
                    isControlHead = false;
                }

                break;
            default:
                break;
        }

        SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("controlHead", isControlHead);
        editor.commit();
        controlDisplay();

    }

    /**
     * Greys the old mode's label first, while mDecodeMode still holds it, then selectDecodeMode
     * saves and highlights the new one. Example: from soft (2), tapping hard greys the soft label,
     * sets mDecodeMode to 3, saves 3, and paints the hard label color8. An unknown view id just
     * re-highlights the current mode.
     */
    public void decodeOptions(View view) {
        decodeModeDisplayEnable(false);
        switch (view.getId()) {
            case R.id.decode_options_intelligence:
                mDecodeMode = DECODE_MODE_INTELLIGENCE;
                break;
            case R.id.decode_options_soft:
                mDecodeMode = DECODE_MODE_SOFT;
                break;
            case R.id.decode_options_hard:
                mDecodeMode = DECODE_MODE_HARD;
                break;
            case R.id.decode_options_hard_more:
                mDecodeMode = DECODE_MODE_HARD_MORE;
                break;
            default:
                break;
        }

        selectDecodeMode();
    }

    /**
     * Same grey, assign, save and highlight order as decodeOptions. Passing true to selectPlayMode
     * keeps the chosen mode instead of forcing 3D. Because checkImmersionModel disables the play
     * options while immersion is off, these clicks only arrive with immersion on.
     */
    public void playOptions(View view) {
        playModeDisplayEnable(false);
        switch (view.getId()) {
            case R.id.play_options_3D:
                mPlayMode = PLAY_MODE_3D;
                break;
            case R.id.play_options_2D:
                mPlayMode = PLAY_MODE_2D;
                break;
            case R.id.play_options_single_screen:
                mPlayMode = PLAY_MODE_SINGLE_SCREEN;
                break;
            case R.id.play_options_original:
                mPlayMode = PLAY_MODE_ORIGINAL;
                break;
            case R.id.play_options_gesture:
                mPlayMode = PLAY_MODE_GESTURE;
                break;
            case R.id.play_options_panoramic:
                mPlayMode = PLAY_MODE_PANORAMIC;
                break;
            case R.id.play_options_panoramic_up_down:
                mPlayMode = PLAY_MODE_PANORAMIC_UP_DOWN;
                break;
            case R.id.play_options_panoramic_left_right:
                mPlayMode = PLAY_MODE_PANORAMIC_LEFT_RIGHT;
                break;
            case R.id.play_options_panoramic_split:
                mPlayMode = PLAY_MODE_PANORAMIC_SPLIT;
                break;
            default:
                break;
        }

        selectPlayMode(true);
    }

    /**
     * Sets every play and control option to disabled at 0.4 alpha when immersion is off, or to
     * enabled at full alpha when it is on. The off branch also turns the section titles, the 3D
     * label and both control labels grey.
     */
    private void checkImmersionModel() {
        if (!isImmersionModel) {
            //沉浸模式不可用时,播放选项置灰
            playSingleScreenOptions.setEnabled(false);
            playSingleScreenOptions.setAlpha(0.4f);
            playOriginalOptions.setEnabled(false);
            playOriginalOptions.setAlpha(0.4f);
            playGestureOptions.setEnabled(false);
            playGestureOptions.setAlpha(0.4f);
            mTextViewPlayOptions.setAlpha(0.4f);
            mTextViewPlayOptions.setEnabled(false);
            mTextViewPlayOptions.setTextColor(getResources().getColor(R.color.v4_grey_dark));
            mTextViewControlMode.setAlpha(0.4f);
            mTextViewControlMode.setEnabled(false);
            mTextViewControlMode.setTextColor(getResources().getColor(R.color.v4_grey_dark));
            play3DOptions.setAlpha(0.4f);
            play3DOptions.setEnabled(false);
            play3DOptions.setTextColor(getResources().getColor(R.color.v4_grey_dark));
            play2DOptions.setAlpha(0.4f);
            play2DOptions.setEnabled(false);
            playPanoramicOptions.setAlpha(0.4f);
            playPanoramicOptions.setEnabled(false);
            playPanoramicLeftRightOptions.setAlpha(0.4f);
            playPanoramicLeftRightOptions.setEnabled(false);
            playPanoramicUpDownOptions.setAlpha(0.4f);
            playPanoramicUpDownOptions.setEnabled(false);
            playPanoramicSplitOptions.setAlpha(0.4f);
            playPanoramicSplitOptions.setEnabled(false);
            controlHead.setAlpha(0.4f);
            controlHead.setEnabled(false);
            controlHead.setTextColor(getResources().getColor(R.color.v4_grey_dark));
            controlRemote.setAlpha(0.4f);
            controlRemote.setEnabled(false);
            controlRemote.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        } else {
            playSingleScreenOptions.setEnabled(true);
            playSingleScreenOptions.setAlpha(1.0f);
            playOriginalOptions.setEnabled(true);
            playOriginalOptions.setAlpha(1.0f);
            playGestureOptions.setEnabled(true);
            playGestureOptions.setAlpha(1.0f);
            mTextViewPlayOptions.setAlpha(1.0f);
            mTextViewPlayOptions.setEnabled(true);
            mTextViewPlayOptions.setTextColor(getResources().getColor(R.color.cor3));
            mTextViewControlMode.setAlpha(1.0f);
            mTextViewControlMode.setEnabled(true);
            mTextViewControlMode.setTextColor(getResources().getColor(R.color.cor3));
            play3DOptions.setAlpha(1.0f);
            play3DOptions.setEnabled(true);
            play2DOptions.setAlpha(1.0f);
            play2DOptions.setEnabled(true);
            playPanoramicOptions.setAlpha(1.0f);
            playPanoramicOptions.setEnabled(true);
            playPanoramicLeftRightOptions.setAlpha(1.0f);
            playPanoramicLeftRightOptions.setEnabled(true);
            playPanoramicUpDownOptions.setAlpha(1.0f);
            playPanoramicUpDownOptions.setEnabled(true);
            playPanoramicSplitOptions.setAlpha(1.0f);
            playPanoramicSplitOptions.setEnabled(true);
            controlHead.setAlpha(1.0f);
            controlHead.setEnabled(true);
            controlRemote.setAlpha(1.0f);
            controlRemote.setEnabled(true);
            controlDisplay(); //播放选项恢复时,根据是否竟三mcu 显示控制模式的版块
        }
    }

    /**
     * Setting a different checked state can trigger that switch's change listener, which then runs
     * its save logic.
     */
    private void switchButtonCheckedChange(SwitchButton switchButton, boolean isChecked) {
        switchButton.setChecked(isChecked);
    }

    /**
     * 沉浸模式状态改变
     *
     * @param checked
     */
    private void changeImmersionModelState(boolean checked) {
        // The order matters. The field is updated before checkImmersionModel reads it, and the old
        // play label is greyed before selectPlayMode may change mPlayMode. Example: switching off
        // while in panoramic (10) greys the panoramic label, sets and saves mode 2, highlights 3D,
        // and then checkImmersionModel disables the section and paints 3D grey.
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
        switchButtonCheckedChange(immersionModelOption, checked);
        editor.putBoolean("immersionMode", checked);
        editor.commit();
        // Must be set before checkImmersionModel below, which decides between enabling and
        // disabling from this field.
        isImmersionModel = checked;
        playModeDisplayEnable(false);
        selectPlayMode(checked);
        checkImmersionModel();
    }

    /**
     * A false argument replaces any chosen mode with PLAY_MODE_3D before saving. The value is
     * always saved and then highlighted, even when it has not changed.
     */
    private void selectPlayMode(boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
        if (!isChecked) {
            mPlayMode = PLAY_MODE_3D;
        }
        editor.putInt("playMode", mPlayMode);
        editor.commit();
        playModeDisplayEnable(true);
    }

    private void selectDecodeMode() {
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("decodeMode", mDecodeMode);
        editor.commit();
        decodeModeDisplayEnable(true);
    }

    /**
     * Paints only the view matching mDecodeMode, in color8 when true or grey when false. Callers
     * therefore pass false before changing mDecodeMode and true after it. A code outside 1 to 4
     * recolors nothing.
     */
    private void decodeModeDisplayEnable(boolean takesEffect) {
        int selectedStyle;
        if (takesEffect) {
            selectedStyle = getResources().getColor(R.color.color8);
        } else {
            selectedStyle = getResources().getColor(R.color.v4_grey_dark);
        }

        switch (mDecodeMode) {
            case DECODE_MODE_INTELLIGENCE:
                intelligenceOptions.setTextColor(selectedStyle);
                break;
            case DECODE_MODE_SOFT:
                softOptions.setTextColor(selectedStyle);
                break;
            case DECODE_MODE_HARD:
                hardOptions.setTextColor(selectedStyle);
                break;
            case DECODE_MODE_HARD_MORE:
                hardMoreOptions.setTextColor(selectedStyle);
                break;
            default:
                break;
        }
    }

    /**
     * Same single-view recoloring as decodeModeDisplayEnable, applied to mPlayMode. So
     * highlighting a new play mode needs a false call before the field changes and a true call
     * after.
     */
    private void playModeDisplayEnable(boolean takesEffect) {
        int selectedStyle;
        if (takesEffect) {
            selectedStyle = getResources().getColor(R.color.color8);
        } else {
            selectedStyle = getResources().getColor(R.color.v4_grey_dark);
        }

        switch (mPlayMode) {
            case PLAY_MODE_3D:
                play3DOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_2D:
                play2DOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_SINGLE_SCREEN:
                playSingleScreenOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_ORIGINAL:
                playOriginalOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_GESTURE:
                playGestureOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_PANORAMIC:
                playPanoramicOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_PANORAMIC_LEFT_RIGHT:
                playPanoramicLeftRightOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_PANORAMIC_UP_DOWN:
                playPanoramicUpDownOptions.setTextColor(selectedStyle);
                break;
            case PLAY_MODE_PANORAMIC_SPLIT:
                playPanoramicSplitOptions.setTextColor(selectedStyle);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; voice commands have no effect on this screen.
     */
    @Override
    public void onVoiceCommand(int commandId) {

    }

    /**
     * Left empty because all view lookup and listener setup is done in onCreate.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }
}
