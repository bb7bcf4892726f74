/*
 * Plays one video full screen in a VideoTextureView, taking the title, path, poster, start
 * position and mobile-data permission from its arguments. onCreateView wires the views and posts
 * the first load so it runs after the texture view is attached; on mobile data without permission
 * it waits for the play button. Texture callbacks drive the UI: onVideoStarted seeks once to the
 * handed-over position and calls refreshVideoUI, which stores mIsPlaying and reschedules
 * mProgressRunnable to update the seek bar each second while playing. Back reports the position
 * and the playing state to the host; setStreamVolume and showVolumeUI are called from outside for
 * the volume keys.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.glview.textureview.VideoTextureView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 短视频全屏播放（横屏）。ShortMovieActivity 把列表里的影片交给它继续播放，参数：
 * arg_movie_title、arg_movie_path、arg_movie_img_url、arg_movie_progress（从该位置继续，毫秒）、
 * arg_allowed_play_mobile（移动网络下是否可以自动播放）。
 * 返回时通过 OnFragmentInteractionListener.exitFullscreen 把播放位置和播放状态交回列表。
 * 音量键由宿主转给 setStreamVolume / showVolumeUI。
 */
public class FullScreenVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Milliseconds between seek-bar updates while playing.
     */
    private static final long PROGRESS_INTERVAL = 1000;
    /**
     * Milliseconds the volume overlay stays visible after the last change.
     */
    private static final long VOLUME_UI_DURATION = 1500;

    /**
     * Public, so the host can reach the player directly.
     */
    public VideoTextureView mVideoTextureView;

    private ImageView mPoster;
    private ProgressBar mLoading;
    private View mTopBar;
    private View mBottomBar;
    private TextView mPlayButton;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeekBar;
    private View mVolumeLayout;
    private ProgressBar mVolumeProgress;

    /**
     * Null when the host activity does not implement the interface; the back button then does
     * nothing.
     */
    private OnFragmentInteractionListener mListener;
    private AudioManager mAudioManager;
    private String mMoviePath;
    /**
     * Where the list player stood; used once when playback starts, then cleared.
     */
    private int mStartPosition;
    private boolean mAllowedPlayMobile;
    /**
     * Mirrors the last value passed to refreshVideoUI. The play button toggles on it, and
     * exitFullscreen reports it, instead of asking the player.
     */
    private boolean mIsPlaying;

    public static FullScreenVideoFragment newInstance(Bundle args) {
        FullScreenVideoFragment fragment = new FullScreenVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_full_screen_video, container, false);
        mVideoTextureView = (VideoTextureView) root.findViewById(R.id.full_video_texture);
        mPoster = (ImageView) root.findViewById(R.id.full_video_poster);
        mLoading = (ProgressBar) root.findViewById(R.id.full_video_loading);
        mTopBar = root.findViewById(R.id.full_video_top_bar);
        mBottomBar = root.findViewById(R.id.full_video_bottom_bar);
        mPlayButton = (TextView) root.findViewById(R.id.full_video_play);
        mPosition = (TextView) root.findViewById(R.id.full_video_position);
        mDuration = (TextView) root.findViewById(R.id.full_video_duration);
        mSeekBar = (SeekBar) root.findViewById(R.id.full_video_seekbar);
        mVolumeLayout = root.findViewById(R.id.full_video_volume_layout);
        mVolumeProgress = (ProgressBar) root.findViewById(R.id.full_video_volume_progress);

        root.findViewById(R.id.full_video_back).setOnClickListener(this);
        root.findViewById(R.id.full_video_touch_layer).setOnClickListener(this);
        mPlayButton.setOnClickListener(this);

        // Without arguments an empty bundle supplies defaults: a blank title, a null path,
        // position 0 and no autoplay on mobile data.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) root.findViewById(R.id.full_video_title)).setText(args.getString("arg_movie_title", ""));
        mMoviePath = args.getString("arg_movie_path");
        mStartPosition = args.getInt("arg_movie_progress", 0);
        mAllowedPlayMobile = args.getBoolean("arg_allowed_play_mobile", false);
        ImageLoader.getInstance().displayImage(args.getString("arg_movie_img_url"), mPoster,
                ImageOptions.getDefaultImageOption(true, true));

        mVideoTextureView.setMoviePath(mMoviePath);
        mVideoTextureView.setTextureStateListener(new VideoTextureView.TextureStateListener() {
            @Override
            public void onVideoStarted() {
                // The spinner stays until onVideoBufferPercent reports buffered data.
                mLoading.setVisibility(View.VISIBLE);
                if (mStartPosition > 0) {
                    mVideoTextureView.seekPlayer(mStartPosition);
                    // Cleared so the seek happens only once. Example: a progress of 15000 seeks to
                    // 15 s on the first start, and any later start leaves the position to the
                    // player.
                    mStartPosition = 0;
                }
                refreshVideoUI(true);
            }

            @Override
            public void onVideoCompleted() {
                // On completion the bar is set to its maximum and the text to the full duration,
                // so the screen reads as finished even if the last update came earlier.
                mSeekBar.setProgress(mSeekBar.getMax());
                mPosition.setText(StringUtil.millisecondsToString(mVideoTextureView.getVideoDuration()));
                refreshVideoUI(false);
                showBars(true);
            }

            @Override
            public void onVideoBufferPercent(int bufferPercent) {
                // The first positive buffer value hides both the spinner and the poster.
                if (bufferPercent > 0) {
                    mLoading.setVisibility(View.GONE);
                    mPoster.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoStopped() {
                mVideoTextureView.pausePlayer();
            }

            @Override
            public void onDetachedFromWindow() {
                // The poster comes back to cover the texture once it leaves the window.
                mPoster.setVisibility(View.VISIBLE);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the text here; updateProgress sets both texts itself when it
                // moves the bar.
                if (fromUser) {
                    mPosition.setText(StringUtil.millisecondsToString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Periodic updates stop during a drag so they do not pull the thumb back to the
                // playing position.
                mSeekBar.removeCallbacks(mProgressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoTextureView.seekPlayer(seekBar.getProgress());
                // Refreshing with the current state restarts the one-second updates only if
                // playback was running.
                refreshVideoUI(mIsPlaying);
            }
        });

        // The player needs the view's worker thread, which exists only once the view is attached.
        mVideoTextureView.post(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the fragment was removed; it then does nothing.
                if (!isAdded()) {
                    return;
                }
                if (!mAllowedPlayMobile && !NetworkUtils.isWifi(getActivity())) {
                    // On mobile data without the user's consent, playback waits for a tap on play.
                    ToastUtil.showToast(getActivity(), getString(R.string.scr_video_mobile_network));
                    refreshVideoUI(false);
                    return;
                }
                mLoading.setVisibility(View.VISIBLE);
                mVideoTextureView.loadPlayer(mMoviePath);
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Both delayed tasks are removed so neither touches the views after they are destroyed.
        mSeekBar.removeCallbacks(mProgressRunnable);
        mVolumeLayout.removeCallbacks(mHideVolumeRunnable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.full_video_back) {
            if (mListener != null) {
                // The host gets the position in milliseconds and the playing state so it can
                // continue in the list.
                mListener.exitFullscreen(getVideoPosition(), isVideoPlaying());
            }
        } else if (id == R.id.full_video_play) {
            if (mIsPlaying) {
                mVideoTextureView.pausePlayer();
                refreshVideoUI(false);
            } else {
                // Only some network is required here, not Wi-Fi, so a tap on mobile data starts
                // playback even without the autoplay permission.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.Network_Diagnostics));
                    return;
                }
                mVideoTextureView.startPlayer();
                refreshVideoUI(true);
            }
        } else if (id == R.id.full_video_touch_layer) {
            // The top bar's visibility stands for both bars, and a tap flips them together.
            showBars(mTopBar.getVisibility() != View.VISIBLE);
        }
    }

    public int getVideoPosition() {
        // The player's position is narrowed to an int in milliseconds.
        return (int) mVideoTextureView.getVideoPosition();
    }

    public boolean isVideoPlaying() {
        return mIsPlaying;
    }

    /**
     * 音量加一格（raise 为 true）或减一格，并把当前音量交给播放器
     */
    public void setStreamVolume(boolean raise) {
        // Flags 0 means the system shows no volume panel; this fragment uses its own overlay in
        // showVolumeUI. The resulting stream index goes unchanged to the player for both channels.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVideoTextureView.setVideoVolume(volume, volume);
    }

    /**
     * 在画面中间短暂显示当前音量
     */
    public void showVolumeUI() {
        // The bar uses the stream's own steps, for example 7 of 15, not a percentage.
        mVolumeProgress.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeProgress.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolumeLayout.setVisibility(View.VISIBLE);
        // Repeated presses restart the timer, so the overlay hides 1.5 s after the last press
        // rather than after the first.
        mVolumeLayout.removeCallbacks(mHideVolumeRunnable);
        mVolumeLayout.postDelayed(mHideVolumeRunnable, VOLUME_UI_DURATION);
    }

    /**
     * 按播放状态刷新播放按钮、时间和进度条；播放时每秒更新一次进度
     */
    public void refreshVideoUI(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mPlayButton.setText(isPlaying ? R.string.scr_video_pause : R.string.scr_video_play);
        // Any pending update is removed before a new one is posted, so at most one update chain
        // runs.
        mSeekBar.removeCallbacks(mProgressRunnable);
        // Updates once at once, so the bar is correct even when paused.
        updateProgress();
        if (isPlaying) {
            mSeekBar.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
        }
    }

    private void updateProgress() {
        long duration = mVideoTextureView.getVideoDuration();
        long position = mVideoTextureView.getVideoPosition();
        // The bar works in milliseconds, with its maximum equal to the duration. Example: a
        // duration of 90000 and a position of 30000 put the thumb at one third.
        mSeekBar.setMax((int) duration);
        mSeekBar.setProgress((int) position);
        mDuration.setText(StringUtil.millisecondsToString(duration));
        mPosition.setText(StringUtil.millisecondsToString(position));
    }

    private void showBars(boolean show) {
        mTopBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Once mIsPlaying is false, the task stops posting itself and the chain ends.
            if (mIsPlaying) {
                updateProgress();
                mSeekBar.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            mVolumeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 宿主实现：退出全屏，position 为当前播放位置（毫秒），isPlaying 为退出时是否在播放
     */
    public interface OnFragmentInteractionListener {
        void exitFullscreen(int position, boolean isPlaying);
    }
}
