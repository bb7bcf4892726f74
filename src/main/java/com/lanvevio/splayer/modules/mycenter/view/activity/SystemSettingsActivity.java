/*
 * Shows and edits the player's system settings, keeping each choice in the shared "systemSettings"
 * preferences file, which onCreate reads to restore the screen. The screen covers decode mode,
 * player mode, control mode, download storage, file filtering, mobile-network downloads, immersion
 * mode, chain broadcast, loop filter level and screen size. Switches and seek bars save through
 * their own listeners, while the option labels go through public handlers that take the clicked
 * view. Each of these handlers first greys the old choice, then updates the field, saves it and
 * highlights the new one. Turning on mobile downloads or immersion mode from off first asks the
 * user to confirm in a dialog.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.SdCardUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.DecimalFormat;

public class SystemSettingsActivity extends BaseActivity {

    private ImageView mainStorageOption;
    private ImageView secondaryStorageOption;
    private TextView mainStorageInfo;
    private TextView mainStoragePath;
    private TextView secondaryStorageInfo;
    private TextView secondaryStoragePath;
    private TextView mTextViewControlMode;
    /**
     * Holds GlobalConstants.MAIN_STORAGE or SECONDARY_STORAGE; initDownloadSettingsInfo reads it
     * to choose which storage option shows as checked.
     */
    private int storagePath = 0;
    private boolean isFileFilt;

    private TextView intelligenceOptions;
    private TextView softOptions;
    private TextView hardOptions;
    private TextView hardMoreOptions;
    private TextView controlHead;
    private TextView controlRemote;
    private StoragePathUtils pathUtils;

    private TextView playerSplit;
    private TextView playerVr;

    /**
     * Decode mode 1 to 4, matched to the intelligence, soft, hard and hard-more labels by
     * decodeOptions and decodeModeDisplayEnable.
     */
    private int mDecodeMode;
    private int mPlayMode;
    /**
     * 0 selects the split player and 1 the VR player, matching PLAYER_SPLIT and PLAYER_VR; it is
     * stored through LiveSpUtil rather than in systemSettings.
     */
    private int mPlayerSetting;

    private SwitchButton fileFiltOption;
    private SwitchButton allowMobileNetworkDownload;
    private SwitchButton chainBroadcastSwitchButton;
    private SwitchButton immersionModelOption;
    /**
     * Last accepted value of the mobile download switch; its listener compares the new state with
     * this to decide whether a confirmation dialog is needed.
     */
    private boolean isMobileNetworkDownload;
    /**
     * Last accepted immersion state; besides gating the confirmation dialog, it decides whether
     * the two control options are usable at all.
     */
    private boolean isImmersionModel;
    /**
     * When no value is saved, this defaults to whatever ImmersionUtil.checkEnable() reports.
     */
    private boolean isControlHead;
    private boolean isChainBroadcast;
    private RelativeLayout secondaryStorageLayout;
    private TextView currentLoopFilter;
    private SeekBar settingLoopFilter;
    private SeekBar settingScreenSize;
    private TextView currentScreenSize;
    /**
     * Set by initDownloadSettingsInfo; downloadPathOptions ignores taps on the secondary option
     * while it is false.
     */
    private boolean hasSecondaryStorage = false;
    /**
     * This is cleared once onCreate has restored the mobile download switch.
     */
    private boolean firstIn = true;
    /**
     * Mode 1 is the value decodeOptions gives the intelligence label.
     */
    private static final int DEFAULT_DECODE_MODE = 1;
    private static final int PLAYER_SPLIT = 0;
    private static final int PLAYER_VR = 1;

    /**
     * Only a click on the left icon reacts, and it closes the screen; clicks on other title bar
     * views are ignored.
     */
    private void setupToolbar() {
        CustomTitlebar customTitlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {

            @Override
            public void performAction(View view) {
                if (view.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        customTitlebar.setLineIsVisible(0);
    }

    /**
     * The preferences are read before any display helper runs, because those helpers colour labels
     * from the restored fields. The storage, loop filter and screen size setup comes last, because
     * it reads its own keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        intelligenceOptions = (TextView) findViewById(R.id.decode_options_intelligence);
        softOptions = (TextView) findViewById(R.id.decode_options_soft);
        hardOptions = (TextView) findViewById(R.id.decode_options_hard);
        hardMoreOptions = (TextView) findViewById(R.id.decode_options_hard_more);
        controlHead = (TextView) findViewById(R.id.control_head);
        controlRemote = (TextView) findViewById(R.id.control_remote);
        chainBroadcastSwitchButton = (SwitchButton) findViewById(R.id.chain_broadcast_switchbutton);
        // Each change is committed at once under "chainBroadcast". The switchButtonCheckedChange
        // call sets the state the switch already has.
        chainBroadcastSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchButtonCheckedChange(chainBroadcastSwitchButton, isChecked);
                SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                        Context.MODE_MULTI_PROCESS).edit();
                editor.putBoolean("chainBroadcast", isChecked);
                editor.commit();
            }
        });
        secondaryStorageLayout = (RelativeLayout) findViewById(R.id.secondary_storage_layout);
        mainStorageOption = (ImageView) findViewById(R.id.select_main_storage);
        secondaryStorageOption = (ImageView) findViewById(R.id.select_secondary_storage);
        mainStorageInfo = (TextView) findViewById(R.id.main_storage_info);
        mainStoragePath = (TextView) findViewById(R.id.main_storage_path);
        secondaryStorageInfo = (TextView) findViewById(R.id.secondary_storage_info);
        secondaryStoragePath = (TextView) findViewById(R.id.secondary_storage_path);
        fileFiltOption = (SwitchButton) findViewById(R.id.select_file_size_filt);
        // Saves the file size filter state under "filefiltchecked" as soon as it changes.
        fileFiltOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchButtonCheckedChange(fileFiltOption, isChecked);
                SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                        Context.MODE_MULTI_PROCESS).edit();
                editor.putBoolean("filefiltchecked", isChecked);
                editor.commit();
            }
        });
        allowMobileNetworkDownload = (SwitchButton) findViewById(R.id.allow_mobile_network_download_switchbutton);
        // Switching on from a saved off state waits for the user to confirm. Any other change is
        // saved at once, and it may also stop running downloads.
        allowMobileNetworkDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isAllowMobileNetworkDownload) {
                // The comparison uses the field and not the switch, so a pass where both are
                // already true goes to the else branch and raises no dialog.
                if (isMobileNetworkDownload == false && isAllowMobileNetworkDownload) {
                    CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(SystemSettingsActivity.this);
                    // The dialog can't be dismissed by back or an outside touch, so one of its two
                    // buttons always decides the outcome.
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setMessage(R.string.message_mobile_network_download);
                    builder.setMessageTextColor(R.color.black);
                    builder.setCancelButtonTextColor(R.color.black);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves true and updates the field, so a later pass with the switch on
                            // no longer counts as a first enable.
                            changeMobileNetworkDownload(isAllowMobileNetworkDownload);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Turning the switch back off re-enters the listener through the else
                            // branch. That pass saves false again and may send the stop broadcast
                            // on a mobile network.
                            switchButtonCheckedChange(allowMobileNetworkDownload, false);
                        }
                    });
                    builder.create().show();
                } else {
                    // Covers turning the switch off and any pass where the field was already true,
                    // such as restoring a saved on state.
                    changeMobileNetworkDownload(isAllowMobileNetworkDownload);
                    // Only a pass triggered while onCreate restores the saved state skips the stop
                    // broadcast. Every later pass on a mobile network asks running downloads to
                    // stop.
                    if (firstIn) {
                        firstIn = false;
                    } else {
                        // Stop running downloads when on a mobile network
                        if (NetworkUtils.is3G(SystemSettingsActivity.this)) {
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("com.lanvevio.splayer.STOP_DOWNLOAD_TASK");
                            sendBroadcast(broadCastIntent);
                            LogUtil.i("TAG", "sendBroadcast ACTION_STOP_DOWNLOAD_TASK");
                        }
                    }
                }
            }
        });
        mTextViewControlMode = (TextView) findViewById(R.id.textview_control_mode);
        immersionModelOption = (SwitchButton) findViewById(R.id.select_immersion_model);
        // Works like the mobile download switch: turning immersion on from off needs a
        // confirmation, and every other change is applied directly through
        // changeImmersionModelState.
        immersionModelOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                LogUtil.i("chen","ischeck="+isChecked);
                // The field holds the last accepted state, so the dialog appears only for a real
                // off-to-on change.
                if (isImmersionModel == false && isChecked) {
                    final Dialog dialog = new Dialog(SystemSettingsActivity.this, R.style.message_alert_dialog_split);
                    // The dialog layout depends on ImmersionUtil.checkEnable(), but both enter
                    // buttons do the same thing: dismiss the dialog and apply the new state.
                    if (ImmersionUtil.checkEnable()) {
                        dialog.setContentView(R.layout.dialog_immerse_mode);
                        ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_enter)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                changeImmersionModelState(isChecked);
                            }
                        });
                    } else {
                        dialog.setContentView(R.layout.dialog_split_screen);
                        ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_enter)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                changeImmersionModelState(isChecked);
                            }
                        });
                    }
                    // dismiss() does not call this listener, so the cancel icon below resets the
                    // switch itself. This listener handles cancels such as the back key, and both
                    // paths leave the switch off.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            switchButtonCheckedChange(immersionModelOption, false);
                            dialog.dismiss();
                        }
                    });
                    ((ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchButtonCheckedChange(immersionModelOption, false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    changeImmersionModelState(isChecked);
                }
            }
        });
        settingLoopFilter = (SeekBar) findViewById(R.id.setting_loop_filter);
        currentLoopFilter = (TextView) findViewById(R.id.current_loop_filter);
        settingScreenSize = (SeekBar) findViewById(R.id.seekBar_screen_size);
        currentScreenSize = (TextView) findViewById(R.id.current_screen_size);
        playerSplit = (TextView) findViewById(R.id.player_split);
        playerVr = (TextView) findViewById(R.id.player_3d);
        // Default values apply on a first run: decode mode 1, storage MAIN_STORAGE, chain
        // broadcast on, and filtering, mobile downloads and immersion off.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "systemSettings", Context.MODE_MULTI_PROCESS);
        mDecodeMode = sharedPreferences.getInt("decodeMode", DEFAULT_DECODE_MODE);
        mPlayMode = sharedPreferences.getInt("playMode", 2);
        LogUtil.i("jintuo"," mPlayMode = " + mPlayMode);
        storagePath = sharedPreferences.getInt("movieDownloadPath", GlobalConstants.MAIN_STORAGE);
        isFileFilt = sharedPreferences.getBoolean("filefiltchecked", false);
        isMobileNetworkDownload = sharedPreferences.getBoolean("allowMobileNetworkDownload", false);
        isImmersionModel = sharedPreferences.getBoolean("immersionMode", false);
        // A stored -1 is treated as unset, and the player then defaults to 1, the VR player.
        mPlayerSetting = LiveSpUtil.getVrModePlayerSetting() == -1 ? 1 : LiveSpUtil
                .getVrModePlayerSetting();
        isControlHead = sharedPreferences.getBoolean("controlHead", ImmersionUtil.checkEnable());
        isChainBroadcast = sharedPreferences.getBoolean("chainBroadcast", true);
        // Highlights the restored player and decode choices; each helper recolours only the label
        // that matches its current field.
        playerSettingDisplayEnable(true);
        decodeModeDisplayEnable(true);
        // Restoring the switches in this order may run their listeners, which save the same values
        // back.
        switchButtonCheckedChange(fileFiltOption, isFileFilt);
        switchButtonCheckedChange(allowMobileNetworkDownload, isMobileNetworkDownload);
        // The flag is cleared here as well, so it is false after onCreate whether or not restoring
        // the switch above reached the listener.
        firstIn = false;
        switchButtonCheckedChange(immersionModelOption, isImmersionModel);
        controlDisplay();
        switchButtonCheckedChange(chainBroadcastSwitchButton, isChainBroadcast);
        // Runs after controlDisplay so that, with immersion off, both control labels end up greyed
        // and disabled whatever controlDisplay coloured them.
        checkImmersionModel();
        // Relies on storagePath having been read above; it may also reset it to main storage.
        initDownloadSettingsInfo();
        initLoopFilter();
        initScreenSize();
    }

    /**
     * Highlights the chosen control label and greys the other. The head option is also dimmed
     * whenever ImmersionUtil.checkEnable() is false, even if it is selected.
     */
    private void controlDisplay() {
        if (isControlHead) {
            controlHead.setTextColor(getResources().getColor(R.color.color8));
            controlRemote.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        } else {
            controlRemote.setTextColor(getResources().getColor(R.color.color8));
            controlHead.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        }
        if (!ImmersionUtil.checkEnable())
            controlHead.setAlpha(0.4f);
    }

    /**
     * The listener is attached before the saved level is restored. A restore that changes the
     * progress therefore runs through onProgressChanged, which saves the same level and sets the
     * label.
     */
    private void initLoopFilter() {
        settingLoopFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 5 to the stored strings "48", "32", "16", "8", "0" and "-16",
                // together with their labels. Progress outside 0 to 5 saves nothing.
                switch (progress) {
                    case 0:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "48").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_all));
                        break;
                    case 1:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "32").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_nonkey));
                        break;
                    case 2:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "16").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_bidir));
                        break;
                    case 3:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "8").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_nonref));
                        break;
                    case 4:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "0").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_default));
                        break;
                    case 5:
                        getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsLoopFilter", "-16").commit();
                        currentLoopFilter.setText(getString(R.string.loop_filter_none));
                        break;
                }
            }
        });
        // Does the reverse mapping; for example, a stored "8" restores progress 3. A string not in
        // the table leaves the bar where it is.
        String level = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsLoopFilter", "48");
        if (level.equals("-16")) {
            settingLoopFilter.setProgress(5);
        } else if (level.equals("0")) {
            settingLoopFilter.setProgress(4);
        } else if (level.equals("8")) {
            settingLoopFilter.setProgress(3);
        } else if (level.equals("16")) {
            settingLoopFilter.setProgress(2);
        } else if (level.equals("32")) {
            settingLoopFilter.setProgress(1);
        } else if (level.equals("48")) {
            settingLoopFilter.setProgress(0);
        }
    }

    /**
     * Keeps only the seek bar progress in preferences and derives the shown size from it each
     * time.
     */
    private void initScreenSize() {
        final DecimalFormat df = new DecimalFormat("###.0");
        settingScreenSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.w("debug","i = "+progress);
                // The size is 4.7 plus 0.1 per step, shown with one decimal by the "###.0"
                // pattern. Progress 0 shows "4.7" and progress 3 shows "5.0".
                String size = df.format(4.7 + 0.1 * progress);
                // The progress is saved as a decimal string, so the Integer.parseInt calls below
                // can read it back.
                getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit().putString("settingsScreenSize", "" + progress).commit();
                currentScreenSize.setText(size + "寸");
            }
        });
        // The default "4" shows as "5.1". The label is set here directly because setProgress does
        // not call the listener when the progress does not change.
        String screenSize = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsScreenSize", "4");
        String size = df.format(4.7 + 0.1 * Integer.parseInt(screenSize));
        currentScreenSize.setText(size + "寸");
        settingScreenSize.setProgress(Integer.parseInt(screenSize));
    }

    /**
     * Greys the current player label first, while mPlayerSetting still holds the old choice.
     * selectPlayer then saves and highlights the new one. An unknown view id saves the old choice
     * again.
     */
    public void playerSetting(View view) {
        playerSettingDisplayEnable(false);
        switch (view.getId()) {
            case R.id.player_split:
                mPlayerSetting = 0;
                break;
            case R.id.player_3d:
                mPlayerSetting = 1;
                break;
            default:
                break;
        }
        selectPlayer();
    }

    /**
     * Follows the same order as playerSetting: grey the old label, pick mode 1 to 4 from the view
     * id, then save and highlight. An unknown id leaves the mode unchanged but saves it again.
     */
    public void decodeOptions(View view) {
        decodeModeDisplayEnable(false);
        switch (view.getId()) {
            case R.id.decode_options_intelligence:
                mDecodeMode = 1;
                break;
            case R.id.decode_options_soft:
                mDecodeMode = 2;
                break;
            case R.id.decode_options_hard:
                mDecodeMode = 3;
                break;
            case R.id.decode_options_hard_more:
                mDecodeMode = 4;
                break;
            default:
                break;
        }
        selectDecodeMode();
    }

    /**
     * Unlike the other option handlers, this one saves the choice and then recolours both labels
     * through controlDisplay.
     */
    public void controlOptions(View view) {
        switch (view.getId()) {
            case R.id.control_remote:
                isControlHead = false;
                break;
            case R.id.control_head:
                // When head control is unsupported, tapping it selects remote control and shows a
                // toast instead.
                if (ImmersionUtil.checkEnable()) {
                    isControlHead = true;
                } else {
                    isControlHead = false;
                    Toast.makeText(this, getString(R.string.nonsupport_control_head), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Saved for every click, including ids that match neither case, which keep the current
        // value.
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("controlHead", isControlHead);
        editor.commit();
        controlDisplay();
    }

    /**
     * Main storage info comes from the external storage directory. Both options show the same app
     * files path, relative to their storage root.
     */
    private void initDownloadSettingsInfo() {
        pathUtils = new StoragePathUtils();
        mainStorageInfo.setText(pathUtils.getStorageInfo(Environment.getExternalStorageDirectory()
                .getPath()));

        // 下载缓存路径
        mainStoragePath.setText("Android/data/com.lanvevio.splayer/files");
        secondaryStoragePath.setText("Android/data/com.lanvevio.splayer/files");
        // With no secondary storage, its row is dimmed and disabled, and setDefaultPath resets any
        // saved secondary choice back to main storage.
        if (pathUtils.getExternalStorage() != "") {
            secondaryStorageInfo.setText(pathUtils.getStorageInfo(pathUtils.getExternalStorage()));
            hasSecondaryStorage = true;
            secondaryStorageLayout.setAlpha(1);
            secondaryStorageLayout.setEnabled(true);
            secondaryStorageOption.setEnabled(true);
        } else {
            secondaryStorageLayout.setAlpha((float) 0.3);
            secondaryStorageLayout.setEnabled(false);
            secondaryStorageOption.setEnabled(false);
            hasSecondaryStorage = false;
            secondaryStorageInfo.setText("(未检测到)");
            setDefaultPath();
        }
        // Any value other than MAIN_STORAGE shows the secondary option as checked.
        if (storagePath == GlobalConstants.MAIN_STORAGE) {
            selectChange(mainStorageOption, true);
            selectChange(secondaryStorageOption, false);
        } else {
            selectChange(mainStorageOption, false);
            selectChange(secondaryStorageOption, true);
        }
    }

    /**
     * Selects main storage on screen and in both preference files: "systemSettings" gets the
     * storage constant and "storageSettings" gets the root path of external storage.
     */
    public void setDefaultPath() {
        storagePath = GlobalConstants.MAIN_STORAGE;
        selectChange(mainStorageOption, true);
        selectChange(secondaryStorageOption, false);
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("movieDownloadPath", GlobalConstants.MAIN_STORAGE);
        editor.commit();

        // This private "storageSettings" file holds the storage root; downloadPathOptions reads it
        // back to build the download directory.
        SharedPreferences.Editor apksettingEditor = getSharedPreferences("storageSettings",
                Context.MODE_PRIVATE).edit();
        apksettingEditor.putString("storagePath",
                Environment.getExternalStorageDirectory().getPath()).commit();
    }

    /**
     * Turning immersion off dims, disables and greys both control labels. Turning it on re-enables
     * them and restores the highlight through controlDisplay.
     */
    private void checkImmersionModel() {
        if (!isImmersionModel) {
            controlHead.setAlpha((float) 0.4);
            controlHead.setEnabled(false);
            controlHead.setTextColor(getResources().getColor(R.color.v4_grey_dark));
            controlRemote.setAlpha((float) 0.4);
            controlRemote.setEnabled(false);
            controlRemote.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        } else {
            controlHead.setAlpha(1);
            controlHead.setEnabled(true);
            controlRemote.setAlpha(1);
            controlRemote.setEnabled(true);
            controlDisplay();
        }
    }

    /**
     * Shows the check or uncheck drawable; it does not touch any field or preference.
     */
    private void selectChange(ImageView option, boolean checked) {
        if (checked) {
            option.setImageResource(R.drawable.check_true);
        } else {
            option.setImageResource(R.drawable.v3_check_false);
        }
    }

    /**
     * Changes the switch state only; any saving is left to the listener on that switch.
     */
    private void switchButtonCheckedChange(SwitchButton option, boolean checked) {
        option.setChecked(checked);
    }

    /**
     * Updates the field before the switch, so a listener pass caused by setChecked already sees
     * the new value. The value is then committed under "allowMobileNetworkDownload".
     */
    private void changeMobileNetworkDownload(boolean isAllowMobileNetworkDownload) {
        isMobileNetworkDownload = isAllowMobileNetworkDownload;
        switchButtonCheckedChange(allowMobileNetworkDownload, isMobileNetworkDownload);
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("allowMobileNetworkDownload", isMobileNetworkDownload);
        editor.commit();
    }

    /**
     * Saves first, then updates the field and the enablement of the control labels, and last syncs
     * the switch so it matches the saved state.
     */
    private void changeImmersionModelState(boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("immersionMode", isChecked);
        editor.commit();
        isImmersionModel = isChecked;
        checkImmersionModel();
        switchButtonCheckedChange(immersionModelOption, isChecked);
    }

    /**
     * Choosing main storage goes through setDefaultPath. Choosing secondary storage works only
     * when it was detected; it then saves the choice in both preference files and makes sure the
     * download directories exist.
     */
    public void downloadPathOptions(View view) {
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS).edit();
        switch (view.getId()) {
            case R.id.select_main_storage:
                setDefaultPath();
                break;
            case R.id.select_secondary_storage:
                // Taps on the secondary option are ignored when no secondary storage was found, so
                // both the screen and the preferences keep their current values.
                if (hasSecondaryStorage) {
                    storagePath = GlobalConstants.SECONDARY_STORAGE;
                    selectChange(secondaryStorageOption, true);
                    selectChange(mainStorageOption, false);
                    editor.putInt("movieDownloadPath", GlobalConstants.SECONDARY_STORAGE);
                    editor.commit();
                    SharedPreferences.Editor apksettingEditor = getSharedPreferences(
                            "storageSettings", Context.MODE_PRIVATE).edit();
                    apksettingEditor.putString("storagePath", pathUtils.getExternalStorage())
                            .commit();
                    SdCardUtil.getExternalFilesDir(this);
                    // Reads back the storage root just written to "storageSettings" and appends
                    // the app files path to get the movie download directory. It falls back to the
                    // external storage root if nothing is stored.
                    FileUtil.checkDownloadDir(getSharedPreferences("storageSettings",
                            Context.MODE_PRIVATE)
                            .getString("storagePath", Environment.getExternalStorageDirectory().getPath()) + "/Android/data/com.lanvevio.splayer/files");
                    FileUtil.checkDownloadDir(GlobalConstants.getGameDownloadDir(this));
                }
                break;
                default:
        }

    }

    /**
     * Commits the decode mode chosen by decodeOptions and then highlights its label.
     */
    private void selectDecodeMode() {
        SharedPreferences.Editor editor = getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("decodeMode", mDecodeMode);
        editor.commit();
        decodeModeDisplayEnable(true);
    }

    /**
     * The player choice goes through LiveSpUtil, which is where onCreate reads it back.
     */
    private void selectPlayer() {
        LiveSpUtil.saveVrModePlayerSetting(mPlayerSetting);
        playerSettingDisplayEnable(true);
    }

    /**
     * Recolours only the label for the current mPlayerSetting, highlighted when enable is true and
     * grey otherwise. Values other than 0 and 1 recolour nothing.
     */
    private void playerSettingDisplayEnable(boolean enable) {
        int color;
        if (enable) {
            color = getResources().getColor(R.color.color8);
        } else {
            color = getResources().getColor(R.color.v4_grey_dark);
        }

        // The case labels are the PLAYER_SPLIT and PLAYER_VR constants, so they must keep the same
        // numbers that playerSetting assigns.
        switch (mPlayerSetting) {
            case PLAYER_SPLIT:
                playerSplit.setTextColor(color);
                break;
            case PLAYER_VR:
                playerVr.setTextColor(color);
                break;
            default:
                break;
        }
    }

    /**
     * Does the same for the decode labels: the label for the current mDecodeMode, 1 to 4, is
     * highlighted or greyed, and other values change nothing.
     */
    private void decodeModeDisplayEnable(boolean enable) {
        int color;
        if (enable) {
            color = getResources().getColor(R.color.color8);
        } else {
            color = getResources().getColor(R.color.v4_grey_dark);
        }

        switch (mDecodeMode) {
            case 1:
                intelligenceOptions.setTextColor(color);
                break;
            case 2:
                softOptions.setTextColor(color);
                break;
            case 3:
                hardOptions.setTextColor(color);
                break;
            case 4:
                hardMoreOptions.setTextColor(color);
                break;
            default:
                break;
        }
    }
}
