package com.lanvevio.splayer.player;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.widget.ImageView;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;

public class PlayerActivity extends BaseActivity implements SensorEventListener, OverallSensor.OnShakeListener {

    private Intent mIntent;
    private String mVideoName;

    // Variables for Activity Finish
    private int mVideoDuration;
    private int mCurrentPlayerTime;

    // SharePreference Key-MoviePosition
    private String playOffsetSPKey = null;
    private boolean mIsOnLine;

    /**
     * Drives which icon refreshPlayButtonIcon shows.
     */
    private PlayerConstants.MEDIA_STATE mCurrenState;

    private boolean mIsAutoBrightness;
    /**
     * Values used are 1–5 and 10–14. In this class only getTypeFromAdaptMode changes it.
     */
    private int mAdaptMode;

    /**
     * Held in milliseconds and sent as whole seconds.
     */
    private long watchDuration;
    // 防止多次finishing
    private boolean mFinishingActivity;
    private int mMovieID;
    private boolean mIs2DMode;
    /**
     * When set, finishing saves no progress position, only the floor value of 1.
     */
    private boolean misVideoEnd;

    private ImageView ivPlayerPlayBtn;
    private boolean mIs180;

    /**
     * Values checked are 1, 2, 3 and 10. Any other value takes each branch's final else.
     */
    private int mVideoMode;

    private boolean mImmersionMode;


    /**
     * Ends playback once: it saves the resume position, notifies listeners when online, reports
     * statistics and finishes. Later calls return at once because mFinishingActivity is set before
     * any other work, so the position cannot be saved or broadcast twice.
     */
    private void finishActivity() {
        LogUtil.i("PlayerActivity", "finishActivity **** mFinishingActivity : " + mFinishingActivity);
        if (mFinishingActivity) {
            return;
        }
        // Set before any step below, so a call made while this one is still running hits the
        // guard.
        mFinishingActivity = true;

        // Restore automatic brightness
        if (mIsAutoBrightness) {
            DeviceUtil.startAutoBrightness(this);
        }

        abandonAudioFocus();
        // A video that reached its end keeps 0 here, so its saved position falls to the floor of 1
        // below.
        int timeNow = 0;
        if (!misVideoEnd) {
            timeNow = mCurrentPlayerTime;
        }
        // The saved and broadcast position is never below 1. An ended video, a position of 0 and a
        // negative time all become 1. For example, a video that reached its end saves 1, and one
        // stopped at 73000 saves 73000.
        if (timeNow <= 0) {
            timeNow = 1;
        }

        // The position is saved before the online branch, so the stored value does not depend on
        // that branch.
        PlayerConstants.saveMoviePosition(this, timeNow, playOffsetSPKey);

        // Only online playback notifies. The broadcast carries the launch extras plus the
        // end-of-play values, so the receiver sees both.
        if (mIsOnLine) {
            Intent eIntent = new Intent("com.lanvevio.splayer.activity.EXITBROADCAST");

            eIntent.putExtra("mode", mIs2DMode);

            // Starts from the extras this activity was launched with, so keys the caller sent are
            // returned with it. The keys written below replace any with the same name.
            Bundle bundle = mIntent.getExtras();
            // Duration and current time are sent as decimal strings, unlike the int stored under
            // the video name below.
            bundle.putString("total_time", "" + mVideoDuration);
            bundle.putString("current_time", "" + timeNow);
            LogUtil.i("PlayerActivity", "chao Movie id = " + mMovieID);
            bundle.putString("id", String.valueOf(mMovieID));
            // The position is also stored as an int keyed by the video name itself. A null name
            // produces the key "null".
            bundle.putInt("" + mVideoName, timeNow);

            eIntent.putExtras(bundle);
            sendBroadcast(eIntent);
        }

        LogUtil.i("PlayerActivity", "chao Finsh Activity , K " + playOffsetSPKey + "time " + timeNow);

        umengStatistics();
        finish();
    }

    /**
     * Reports watch time in whole seconds, for online playback only. The division truncates: 90500
     * becomes 90 and 999 becomes 0.
     */
    private void sendWatchDurationBroadcast() {
        if (mIsOnLine) {
            Intent intent = new Intent("com.lanvevio.splayer.activity.watch.duration");
            intent.putExtra("play_duration", watchDuration / 1000L);
            sendBroadcast(intent);
        }
    }

    /**
     * Paused, no-frame error and reached-end states show the play icon, and playing shows the stop
     * icon. Any other state leaves the current icon unchanged.
     */
    private void refreshPlayButtonIcon() {
        if (mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED
                || mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR
                || mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
            ivPlayerPlayBtn.setImageResource(R.drawable.inforbar_icon_play);
        } else if (mCurrenState == PlayerConstants.MEDIA_STATE.PLAYING) {
            ivPlayerPlayBtn.setImageResource(R.drawable.inforbar_icon_stop);
        }
    }

    // Returns the DisplayMode ordinal for the current adapt mode and video format;
    // when n is true, mAdaptMode is first switched to the next mode.
    private int getTypeFromAdaptMode(boolean n) {
        // Every branch below assigns type, so this 0 is never what gets returned.
        int type = 0;

        LogUtil.i("PlayerActivity", "getTypeFromAdaptMode " + mAdaptMode + " n:" + n + " is2D " + mIs2DMode
                + " format:" + mVideoMode);
        // Immersion mode ignores mIs2DMode and mIs180 and yields only CINEMA_* or OVERALL_* types.
        if (mImmersionMode) {
            // With n the immersion cycle is 2 → 10 → 1 → 2. Any value other than 1 or 10,
            // including 2, moves to 10.
            if (n) {
                if (mAdaptMode == 1) {
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    }
                } else if (mAdaptMode == 10) {
                    mAdaptMode = 1;

                    if (mVideoMode == 1) {
                        type = DisplayMode.CINEMA_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    } else {
                        type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                    }
                } else {
                    mAdaptMode = 10;

                    if (mVideoMode == 1) {
                        type = DisplayMode.OVERALL_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    } else {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    }
                }
            } else {
                // Without n, any mode below 10 maps to a cinema type and 10 or above to an overall
                // type. mAdaptMode itself is left unchanged.
                if (mAdaptMode < 10) {
                    if (mAdaptMode == 2) {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        }
                    } else if (mAdaptMode == 1) {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        }
                    } else {

                        if (mVideoMode == 1) {
                            type = DisplayMode.CINEMA_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.CINEMA_LEFT_RIGHT.ordinal();
                        }
                    }
                } else {

                    if (mVideoMode == 1) {
                        type = DisplayMode.OVERALL_NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                    } else {

                        // Only for an unrecognised video mode does the adapt mode pick the layout:
                        // 13 gives normal, 12 up-under, and 14 or anything else left-right.
                        if (mAdaptMode == 13) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mAdaptMode == 12) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else if (mAdaptMode == 14) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    }
                }
            }

            LogUtil.i("PlayerActivity", "getTypeFromAdaptMode ret = " + mAdaptMode + " type:" + type);
        } else {
            // Outside immersion, 2D playback cycles the flat modes 1 → 2 → 3 → 4 → 1 with n and
            // toggles 10 ↔ 11. Mode 5 never changes, and any other value is reset to 2 whether or
            // not n is set.
            if (mIs2DMode) {
                if (mAdaptMode == 3) {
                    // type is worked out for the new mode 4 before mAdaptMode is assigned, and the
                    // result matches the non-n branch of mode 4.
                    if (n) {
                        if (mVideoMode == 1) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else {
                            type = DisplayMode.SINGLE.ordinal();
                        }

                        mAdaptMode = 4;
                    } else {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 2) {
                    if (n) {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 2;
                        type = DisplayMode.HALFNORMAL.ordinal();

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 1) {
                    if (n) {
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    }
                } else if (mAdaptMode == 4) {
                    if (n) {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 4;

                        if (mVideoMode == 1) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.SINGLE.ordinal();
                        } else {
                            type = DisplayMode.SINGLE.ordinal();
                        }
                    }
                } else if (mAdaptMode == 5) {
                    // Mode 5 is fixed: n has no effect and only mVideoMode selects the layout.
                    mAdaptMode = 5;

                    if (mVideoMode == 1) {
                        type = DisplayMode.NORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 3) {
                        type = DisplayMode.UP_UNDER.ordinal();
                    } else {
                        type = DisplayMode.NORMAL.ordinal();
                    }
                } else if (mAdaptMode == 10) {
                    // Stepping 10 → 11 with n ignores mIs180 and always gives a full PANORAMA
                    // type. Only the non-n branch picks the half variants.
                    if (n) {
                        mAdaptMode = 11;

                        if (mVideoMode == 1) {
                            type = DisplayMode.PANORAMA_SINGLE.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        } else {
                            type = DisplayMode.PANORAMA_NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 10;

                        // Video mode 3 keeps OVERALL_UP_UNDER even when mIs180 is set, since no
                        // half up-under type is used here.
                        if (!mIs180) {
                            if (mVideoMode == 1) {
                                type = DisplayMode.OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                            } else {
                                type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                            }
                        } else {

                            if (mVideoMode == 1) {
                                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.HALF_OVERALL_LEFT_RIGHT.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                            } else  {
                                type = DisplayMode.HALF_OVERALL_NORMAL.ordinal();
                            }
                        }
                    }
                } else if (mAdaptMode == 11) {
                    // Stepping 11 → 10 with n likewise ignores mIs180.
                    if (n) {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 11;

                        // Video mode 10 is checked only in the mIs180 branch. Without mIs180 it
                        // falls to PANORAMA_NORMAL like any other unknown mode.
                        if (!mIs180) {
                            if (mVideoMode == 1) {
                                type = DisplayMode.PANORAMA_SINGLE.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                            } else {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            }
                        } else {

                            if (mVideoMode == 1) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                            } else if (mVideoMode == 2) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_NORMAL.ordinal();
                            } else if (mVideoMode == 3) {
                                type = DisplayMode.PANORAMA_SINGLE_UP.ordinal();
                            } else if (mVideoMode == 10) {
                                type = DisplayMode.PANORAMA_HALF_OVERALL_SINGLE.ordinal();
                            } else {
                                type = DisplayMode.PANORAMA_NORMAL.ordinal();
                            }
                        }

                        LogUtil.i("PlayerActivity", " panorama type:" + type + " mode:" + mAdaptMode);
                    }
                } else {
                    // Any value outside 1–5, 10 and 11 is reset to 2.
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    }
                }
            } else {
                // Non-2D playback cycles 2 → 3 → 10 → 1 → 2 with n. Values 4, 5, 11 and all others
                // fall to the last branch and become 2. Without n, modes 1, 2, 3 and 10 keep their
                // value.
                if (mAdaptMode == 3) {
                    // From 3 the next step goes straight to an overall type, skipping mode 4,
                    // which only the 2D branch cycles through.
                    if (n) {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 2) {
                    if (n) {
                        mAdaptMode = 3;

                        if (mVideoMode == 1) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.NORMAL.ordinal();
                        } else {
                            type = DisplayMode.NORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    }
                } else if (mAdaptMode == 1) {
                    if (n) {
                        DisplayMode.HALFNORMAL.ordinal();
                        mAdaptMode = 2;

                        if (mVideoMode == 1) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        } else {
                            type = DisplayMode.HALFNORMAL.ordinal();
                        }
                    } else {
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    }
                } else if (mAdaptMode == 10) {
                    if (n) {

                        DisplayMode.LEFT_RIGHT.ordinal();
                        mAdaptMode = 1;

                        if (mVideoMode == 1) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 10) {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        } else {
                            type = DisplayMode.LEFT_RIGHT.ordinal();
                        }
                    } else {
                        mAdaptMode = 10;

                        if (mVideoMode == 1) {
                            type = DisplayMode.OVERALL_NORMAL.ordinal();
                        } else if (mVideoMode == 2) {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        } else if (mVideoMode == 3) {
                            type = DisplayMode.OVERALL_UP_UNDER.ordinal();
                        } else {
                            type = DisplayMode.OVERALL_LEFT_RIGHT.ordinal();
                        }
                    }
                } else {
                    // Reset to 2 regardless of n, so modes 4, 5 and 11, which only the 2D branch
                    // handles, land here.
                    mAdaptMode = 2;

                    if (mVideoMode == 1) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else if (mVideoMode == 2) {
                        type = DisplayMode.LEFT_RIGHT.ordinal();
                    } else if (mVideoMode == 10) {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    } else {
                        type = DisplayMode.HALFNORMAL.ordinal();
                    }
                }
            }
            LogUtil.i("PlayerActivity", "getTypeFromAdaptMode  ret" + mAdaptMode + " type:" + type);
        }
        return type;
    }

}
