/*
 * Shows a paged, vertically scrolling list of short videos that auto-plays the row found near a
 * probe point on screen, and can hand the selected video to a landscape full-screen fragment.
 * requestData fetches pages, appends them to mData and, on the first page, may splice in one ad
 * entry whose index is kept in mAdPosition. The scroll listener picks a candidate holder into
 * mVideoViewHolder; switchItem compares it with mCurrVideoViewHolder, releases the old player and
 * loads or replays the new one, and the adapter's manual-switch callback goes through the same
 * path. Network and login broadcasts, audio focus, screen-on and a watch-time counter follow the
 * activity lifecycle, and onDestroy broadcasts the total watch time in seconds.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Also receives exitFullscreen from the full-screen fragment, which restores the portrait list and
 * carries the playback position back to the inline player.
 */
public class ShortMovieActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener,
        FullScreenVideoFragment.OnFragmentInteractionListener {

    /**
     * Shared log tag for every log call in this class.
     */
    private static final String TAG = "TEST";
    ImageView back;
    TextView title;
    ImageView search;
    /**
     * Hidden layout is made visible again when full screen is left.
     */
    View mPortraitView;
    /**
     * Host for the full-screen fragment; it is shown when the fragment is added and hidden again
     * in exitFullscreen.
     */
    FrameLayout mLayoutFragmentContainer;
    /**
     * Set when full screen opens and cleared in exitFullscreen; onKeyDown and the network handlers
     * check it to decide whether the fragment or the inline player gets the action.
     */
    FullScreenVideoFragment mFullScreenVideoFragment;
    RecyclerView mRecyclerView;
    PullToLoadLayout mPullToLoadLayout;
    private StateLayout mStateLayout;

    /**
     * Started in onCreate and quit in onDestroy.
     */
    HandlerThread mHandlerThread;
    Handler mWorkHandler;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    NetworkReceiver mNetReceiver;
    UserLoginReceiver mReceiver;
    /**
     * One-based index of the next page to request; it goes up after each successful page and is
     * reset to 1 on retry or login, so a value of 2 right after a response means the first page
     * just arrived.
     */
    private int mCurrentPageIndex = 1;
    /**
     * 默认数量
     **/
    private int NUM_PER_PAGE = 18;
    /**
     * Total page count from the last response's pager; onLoadMore stops once mCurrentPageIndex
     * goes past it.
     */
    int mMaxPageCount;
    /**
     * Shared with the adapter through setData; holds the movies plus at most the one inserted ad
     * entry, and adapter positions index straight into it.
     */
    List<RecommendEntity> mData = new ArrayList<>();


    ShortMovieListAdapter mMovieClassListAdapter;
    /**
     * Candidate holder chosen by scrolling or by a manual switch; null when the probe point falls
     * on the ad row or the lookup fails.
     */
    ShortMovieListAdapter.VideoViewHolder mVideoViewHolder;
    /**
     * Holder whose video switchItem last took over; the scroll, pause, key and network handlers
     * act on it.
     */
    ShortMovieListAdapter.VideoViewHolder mCurrVideoViewHolder;

    AudioManager mAudioManager = null;
    /**
     * Changed only through the adapter callback; while false, a non-Wi-Fi switch only sets the
     * path, and a change to mobile data pauses playback.
     */
    boolean allowedPlayInMobile = false;
    /**
     * Index of the inserted ad row in mData, or -1 when none; the scroll logic skips this row for
     * playback.
     */
    int mAdPosition = -1;
    /**
     * Holds one of the AD_TYPE_ constants, set each time a page arrives.
     */
    int adType = -1;
    /**
     * The ad row goes at index 3, the fourth row, when the list already has more than three items.
     */
    private static final int AD_POSITION = 3;
    public static final int AD_TYPE_NONE = -1;
    public static final int AD_TYPE_BOBO = 0;
    public static final int AD_TYPE_THIRD = 1;
    /**
     * isShowThirdAd is turned on from the preferences read after layout; thirdAdType carries the
     * accepted setting value into the ad entry's id.
     */
    boolean isShowBoboAd = false;
    boolean isShowThirdAd = false;
    int thirdAdType = 9;

    /**
     * Screen height and ratio feed the probe point used in onScrolled and onLoadMore.
     */
    int mScreenHeight;
    float mScreenRatio;
    //观看时长计时
    private long timeStartWatch;
    /**
     * Milliseconds summed over every onResume to onPause span.
     */
    private long watchDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_movie_list);

        // Hides the system bar, makes the status bar transparent and switches it to light mode
        // before the title bar is padded below it.
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        StatusBarUtil.StatusBarLightMode(this);

        mScreenHeight = DeviceUtil.getScreenHeight(this);
        mScreenRatio = DensityUtil.getScreenRatio(this);

        // Pads the title bar by the status bar height so the transparent status bar does not cover
        // it.
        StatusBarUtil.setStatusBarPaddingAndHeight(this, findViewById(R.id.common_title_bar));

        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The loading view stays until the first response switches to content, empty or error.
        mStateLayout.showLoadingView();
        mPortraitView = findViewById(R.id.id_layout_portrait);
        mLayoutFragmentContainer = (FrameLayout) findViewById(R.id.framelayout_container);

        // The thread must be started before getLooper, which otherwise has no looper to return.
        mHandlerThread = new HandlerThread("player_control_thread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        /** 网络状态监听 */
        mNetReceiver = new NetworkReceiver();
        // Connectivity changes drive onNetworkWifi, onNetworkMobile and onNetworkInvalid through
        // NetworkReceiver.
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mReceiver = new UserLoginReceiver();
        // A login broadcast reloads from page 1 so the request can carry the user id and session.
        registerReceiver(mReceiver, new IntentFilter("login_success"));

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        String titleStr = "短视频";
        // Keeps the default title when the extra is missing or blank, and the catch keeps a bad
        // intent from ending onCreate.
        try {
            if (!StringUtil.isBlank(getIntent().getStringExtra("title")))
                titleStr = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.id_menu).setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.id_title);
        title.setText(titleStr);

        back = (ImageView) findViewById(R.id.ico_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search = (ImageView) findViewById(R.id.id_search);
        int padding = DensityUtil.dp2px(this, 10);
        search.setPadding(padding, padding, padding, padding);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据分析
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "短视频列表");
                StatService.onEvent(ShortMovieActivity.this, "search_entrance", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));

                MobclickAgent.onEvent(ShortMovieActivity.this, "search_entrance", map);
                LogUtil.i("umeng", "title = " + map.get("title"));

                Intent intent = new Intent(ShortMovieActivity.this, MovieSearchActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.movie_list_recycleview);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mMovieClassListAdapter = new ShortMovieListAdapter(this, this, mManualSwitchItemCallback);
        mRecyclerView.setAdapter(mMovieClassListAdapter);

        mPullToLoadLayout = (PullToLoadLayout) findViewById(R.id.pull_to_load_layout);
        // Pull-to-refresh is turned off; the layout is used only for loading more at the bottom.
        mPullToLoadLayout.refresh().setCanRefresh(false);
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Past the last page, load-more is ended and the holder near the bottom is
                // re-picked as current. The probe is screen height minus 0.6 of the first child's
                // width, e.g. 1920 - 1080 * 0.6 = 1272.
                if (mCurrentPageIndex > mMaxPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                    View view = mRecyclerView.findChildViewUnder(0, mScreenHeight -
                            mRecyclerView.getChildAt(0).getWidth() * 0.6f);
                    if (view != null) {
                        mCurrVideoViewHolder = (ShortMovieListAdapter.VideoViewHolder) mRecyclerView.getChildViewHolder(view);
                        LogUtil.e(TAG, "viewHolder: " + mCurrVideoViewHolder);
                    }
                    return;
                }

                // When offline the error state is shown and loading is completed, so the layout
                // leaves its loading state without a request.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    mPullToLoadLayout.loadMoreError();
                    mPullToLoadLayout.loadMoreComplete();
                    return;
                }

                requestData();
            }
        });

        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry works only when online and restarts at page 1, so the response replaces
                // the list instead of appending.
                if (!NetworkUtils.isNetworkAvailable(ShortMovieActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                mCurrentPageIndex = 1;
                mStateLayout.showLoadingView();
                requestData();
            }

            @Override
            public void loginClick() {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling stops. A different candidate is played unless it has no
                // position or is the ad row; a null candidate, meaning the probe sat on the ad
                // row, releases the current player.
                if (mVideoViewHolder != mCurrVideoViewHolder) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mVideoViewHolder != null) {
                            int adapterPosition = mVideoViewHolder.getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition != mAdPosition) {
                                LogUtil.i(TAG, "Play new video!" + mVideoViewHolder.tvTitle.getText());
                                switchItem();
                            }
                        } else {
                            releaseCurVideoHolder();
                        }
                    }
                } else {
                    // Stopped on the same holder: offline it gets the same info bar call as a
                    // release, on Wi-Fi isVideoPlaying is cleared before playerControl, as in
                    // switchItem's replay branch.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mCurrVideoViewHolder != null) {
                        if (!NetworkUtils.isNetworkAvailable(ShortMovieActivity.this)) {
                            mMovieClassListAdapter.showOrHideInfoBar(mCurrVideoViewHolder, false, true);
                        } else if (NetworkUtils.isWifi(ShortMovieActivity.this)) {
                            mMovieClassListAdapter.showOrHideInfoBar(mCurrVideoViewHolder, true, false);
                            mCurrVideoViewHolder.isVideoPlaying = false;
                            mMovieClassListAdapter.playerControl(mCurrVideoViewHolder, mData.get(mCurrVideoViewHolder.getAdapterPosition()));
                        } else if (NetworkUtils.isNetworkAvailable(ShortMovieActivity.this) && NetworkUtils.isWifi(ShortMovieActivity.this)) {
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calls with no vertical movement, such as layout passes, are ignored.
                if (dy == 0) {
                    return;
                }

                // The probe y is (screen height - 0.6 × first child height) × ratio, with ratio
                // 0.4 above a screen ratio of 1.9, else 0.5. Example: 1920 high, ratio 1.78, child
                // 600 gives (1920 - 360) × 0.5 = 780.
                float middleHeight = recyclerView.getChildAt(0).getHeight() * 0.6f;
                float ratio = mScreenRatio > 1.9 ? 0.4f : 0.5f;
                View view = recyclerView.findChildViewUnder(0, (mScreenHeight - middleHeight) * ratio);
                if (view != null) {
                    try {
                        long id = recyclerView.getChildItemId(view);
                        // When the row's item id equals the ad index, the candidate is cleared so
                        // the idle handler releases the current player instead of playing the ad
                        // row.
                        if (mAdPosition != -1 && id == mAdPosition) {
                            mVideoViewHolder = null;
                            return;
                        }

                        mVideoViewHolder = (ShortMovieListAdapter.VideoViewHolder) recyclerView.getChildViewHolder(view);
                        // With nothing playing yet, the first candidate starts at once instead of
                        // waiting for the scroll to stop.
                        if (mCurrVideoViewHolder == null) {
                            LogUtil.i(TAG, "first Play new video!" + mVideoViewHolder.tvTitle.getText());
                            switchItem();
                        }
                    } catch (Exception e) {
                        mVideoViewHolder = null;
                        e.printStackTrace();
                    }
                }
            }
        });

        // Posting runs this on the main thread after the current layout work. Preferences are read
        // before the first request, because requestData uses isShowThirdAd when the first page
        // arrives.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                boolean isShowAd = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS)
                        .getBoolean("isShowAd", false);
                int shortVideoType = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS)
                        .getInt("shortVideo", 0);
                // A third-party ad is used only when ads are on and the shortVideo setting is 8 or
                // 9; that value is kept for the ad entry.
                if (isShowAd && (shortVideoType == 9 || shortVideoType == 8)) {
                    isShowThirdAd = true;
                    thirdAdType = shortVideoType;
                }

                requestData();
            }
        });
    }

    /**
     * Hides the current holder's playback UI and releases its player, but leaves
     * mCurrVideoViewHolder pointing at it; callers reassign the field.
     */
    private void releaseCurVideoHolder() {
        if (mCurrVideoViewHolder != null) {
            mMovieClassListAdapter.showOrHideInfoBar(mCurrVideoViewHolder, false, true);
            mMovieClassListAdapter.hideLoading(mCurrVideoViewHolder);
            mCurrVideoViewHolder.textureMovie.releasePlayer();
        }
    }

    /**
     * 自动播放条目切换
     */
    private void switchItem() {
        // Expects mVideoViewHolder to be set by the caller, from the scroll listener or the
        // manual-switch callback.
        LogUtil.i(TAG, "switchItem");

        // The old player is released when the candidate changes, and also when offline even if it
        // is the same holder.
        if (mCurrVideoViewHolder != mVideoViewHolder || !NetworkUtils.isNetworkAvailable(this))
            releaseCurVideoHolder();

        // A blank play URL shows a toast with the title and stops here, so the current holder
        // stays unchanged.
        if (mVideoViewHolder != null && StringUtil.isBlank(mData.get(mVideoViewHolder.getAdapterPosition()).getPlayurl())) {
            ToastUtil.showToast(getApplicationContext(), mData.get(mVideoViewHolder.getAdapterPosition()).getChinesename() + "   播放地址为空");
            return;
        }

        if (!StringUtil.isBlank(mData.get(mVideoViewHolder.getAdapterPosition()).getPlayurl()))
            LogUtil.e(TAG, "playUrl = " + mData.get(mVideoViewHolder.getAdapterPosition()).getPlayurl());

        // Offline, the candidate is only recorded as current without loading, so the idle-scroll
        // branch can later treat it as the same holder.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mCurrVideoViewHolder = mVideoViewHolder;
            return;
        }

        // Switching to the holder already current replays it from 0. Removing the seek bar
        // runnable before posting it keeps a single pending progress update.
        if (mCurrVideoViewHolder != null && mCurrVideoViewHolder == mVideoViewHolder) {
            LogUtil.i(TAG, "curr = mVideoViewHolder");

            mCurrVideoViewHolder.textureMovie.seekPlayer(0);
            mCurrVideoViewHolder.isVideoPlaying = false;
            mMovieClassListAdapter.playerControl(mCurrVideoViewHolder, mData.get(mCurrVideoViewHolder.getAdapterPosition()));
            mMovieClassListAdapter.showOrHideInfoBar(mCurrVideoViewHolder, true, false);

            mCurrVideoViewHolder.seekBar.removeCallbacks(mCurrVideoViewHolder.seekbarRunnable);
            mCurrVideoViewHolder.seekBar.post(mCurrVideoViewHolder.seekbarRunnable);
            return;
        }

        // On Wi-Fi, or after mobile playback is allowed, the video loads at once. Otherwise only
        // the path is stored and the info bar is set as in a release, so nothing loads over mobile
        // data.
        if (NetworkUtils.isWifi(this) || allowedPlayInMobile) {
            mVideoViewHolder.textureMovie.loadPlayer(mData.get(mVideoViewHolder.getAdapterPosition()).getPlayurl());
        } else {
            mMovieClassListAdapter.showOrHideInfoBar(mVideoViewHolder, false, true);
            mVideoViewHolder.textureMovie.setMoviePath(mData.get(mVideoViewHolder.getAdapterPosition()).getPlayurl());
        }
        // Tags the player view with the movie's name.
        mVideoViewHolder.textureMovie.setTag(mData.get(mVideoViewHolder.getAdapterPosition()).getChinesename());
        mCurrVideoViewHolder = mVideoViewHolder;

        // Listeners are reinstalled on each switch; each one copies the holder into its own final
        // field, so later changes to the activity field do not redirect its clicks.
        mVideoViewHolder.imgVolumeBtn.setOnClickListener(new View.OnClickListener() {
            private final ShortMovieListAdapter.VideoViewHolder mVideoViewHolder = ShortMovieActivity.this.mVideoViewHolder;

            @Override
            public void onClick(View v) {
                // Unmuting sets both channels to the current music stream volume and muting sets
                // 0, 0; enableVolume and the icon follow, and each toggle is reported to both
                // analytics services.
                if (!mVideoViewHolder.enableVolume) {
                    // 数据分析
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", mData.get(mVideoViewHolder.getAdapterPosition()).getChinesename());
                    map.put("position", "解除静音");
                    StatService.onEvent(ShortMovieActivity.this, "short_movie_list_operation", "label_short_movie", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));

                    MobclickAgent.onEvent(ShortMovieActivity.this, "short_movie_list_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

                    mVideoViewHolder.textureMovie.setVideoVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mVideoViewHolder.imgVolumeBtn.setImageDrawable(getResources().getDrawable(R.drawable.shortvedio_list_icon_sound_on));
                    mVideoViewHolder.enableVolume = true;
                } else {
                    // 数据分析
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", mData.get(mVideoViewHolder.getAdapterPosition()).getChinesename());
                    map.put("position", "静音");
                    StatService.onEvent(ShortMovieActivity.this, "short_movie_list_operation", "label_short_movie", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));

                    MobclickAgent.onEvent(ShortMovieActivity.this, "short_movie_list_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

                    mVideoViewHolder.textureMovie.setVideoVolume(0, 0);
                    mVideoViewHolder.imgVolumeBtn.setImageDrawable(getResources().getDrawable(R.drawable.shortvedio_list_icon_sound_off));
                    mVideoViewHolder.enableVolume = false;
                }
            }
        });

        mVideoViewHolder.imgFullScreen.setOnClickListener(new View.OnClickListener() {
            private final ShortMovieListAdapter.VideoViewHolder mVideoViewHolder = ShortMovieActivity.this.mVideoViewHolder;

            @Override
            public void onClick(View v) {
                // Full screen needs a network; offline it only shows the diagnostics toast.
                if (!NetworkUtils.isNetworkAvailable(ShortMovieActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                // Only acts when not already landscape, so a second tap does not add another
                // fragment.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 数据分析
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", mData.get(mVideoViewHolder.getAdapterPosition()).getChinesename());
                    map.put("position", "全屏");

                    StatService.onEvent(ShortMovieActivity.this, "short_movie_list_operation", "label_short_movie", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));

                    MobclickAgent.onEvent(ShortMovieActivity.this, "short_movie_list_operation", map);
                    LogUtil.i("umeng", "title = " + map.get("title") + "      position = " + map.get("position"));

                    // Calls playerControl only while the inline video is playing, the same pattern
                    // onPause uses, so it does not keep playing behind the fragment.
                    if (mVideoViewHolder.isVideoPlaying) {
                        mMovieClassListAdapter.playerControl(mVideoViewHolder, mData.get(mVideoViewHolder.getAdapterPosition()));
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mLayoutFragmentContainer.setVisibility(View.VISIBLE);
                    RecommendEntity movie = mData.get(mVideoViewHolder.getAdapterPosition());
                    int movieId = movie.getId();
                    String title = movie.getChinesename();
                    String path = movie.getPlayurl();
                    int score = movie.getComment();
                    String imgUrl = movie.getImages();
                    //传递电影参数
                    Bundle bundle = new Bundle();
                    bundle.putString("arg_movie_title", title);
                    bundle.putString("arg_movie_path", path);
                    bundle.putString("arg_movie_summary", score + "");
                    bundle.putString("arg_movie_img_url", imgUrl);
                    bundle.putString("arg_movie_id", movieId + "");
                    // Passes the current position so the fragment starts where the inline player
                    // was; exitFullscreen receives a position back the same way.
                    bundle.putInt("arg_movie_progress", (int) mVideoViewHolder.textureMovie.getVideoPosition());
                    bundle.putBoolean("arg_allowed_play_mobile", allowedPlayInMobile);

                    mFullScreenVideoFragment = FullScreenVideoFragment.newInstance(bundle);
                    FragmentUtils.addFragment(getSupportFragmentManager(),
                            mFullScreenVideoFragment, R.id.framelayout_container);
                }
            }
        });
    }

    @Override
    public void exitFullscreen(int position, boolean isPlaying) {
        LogUtil.i(TAG, "exitFullscreen    videoPosition = " + position + "    isVideoPlaying = " + isPlaying);

        StatusBarUtil.StatusBarLightMode(this);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mPortraitView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLayoutFragmentContainer.setVisibility(View.GONE);
            FragmentUtils.removeFragment(mFullScreenVideoFragment);
            mFullScreenVideoFragment = null;

            // Without a candidate holder there is no inline player to restore.
            if (mVideoViewHolder == null)
                return;

            mMovieClassListAdapter.showOrHideInfoBar(mVideoViewHolder, true, false);
            if (isPlaying) {
                // Seeks only when the position lies strictly between 0 and the duration, then
                // resumes through playerControl.
                if (position > 0 && position < mVideoViewHolder.textureMovie.getVideoDuration())
                    mVideoViewHolder.textureMovie.seekPlayer(position);
                mMovieClassListAdapter.playerControl(mVideoViewHolder, mData.get(mVideoViewHolder.getAdapterPosition()));

            } else {
                // When full screen was paused, the inline player is moved to the same position,
                // its seek bar and time text are updated, and it is kept paused.
                mVideoViewHolder.textureMovie.seekPlayer(position, false);
                mVideoViewHolder.seekBar.setProgress(position);
                mVideoViewHolder.tvInfoBarMoviePosition.setText(StringUtil.millisecondsToString(position));
                mVideoViewHolder.textureMovie.pausePlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (mNetReceiver != null)
            unregisterReceiver(mNetReceiver);

        // Stops the worker thread started in onCreate.
        mHandlerThread.quit();

        Intent intent = new Intent("com.lanvevio.splayer.activity.watch.duration");
        // Sends whole seconds; integer division drops the rest, e.g. 95400 ms becomes 95.
        intent.putExtra("play_duration", watchDuration / 1000L);
        sendBroadcast(intent);
    }

    private void requestData() {

        // Page, page size, the short-video flag and the device model are always sent; user id and
        // session are added only when logged in.
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", "" + mCurrentPageIndex);
        map.put("pagesize", "" + NUM_PER_PAGE);
        map.put("shortvideo", "1");
        map.put("mode", DeviceUtil.getMobileModel(this));
        if (UserConstant.isLogin()) {
            map.put("userid", UserConstant.getUserId());
            map.put("sessid", UserConstant.getSeesionId());
        }

        Action1 listener = new Action1<RetrofitResponse<ResponseMovieList>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieList> responseEntity) {
                // 日志
                LogUtil.d(TAG, "response: " + responseEntity);
                // Load-more is completed for every response, including null ones, so the footer
                // never stays in its loading state.
                mPullToLoadLayout.loadMoreComplete();

                // A null response shows the error view only for page 1; later pages keep the list
                // already shown.
                if (responseEntity != null) {
                    mStateLayout.showContentView();

                    ResponsePager page = responseEntity.getPage();
                    if (page != null) {
                        // The page count is updated only when the response has a pager; otherwise
                        // the old value stays.
                        mMaxPageCount = page.getPageCount();
                    }

                    if (responseEntity.getBody() != null && responseEntity.getBody().getMovieList() != null) {

                        // Page 1 replaces the list, which also drops any earlier ad row; later
                        // pages append.
                        if (mCurrentPageIndex == 1) {
                            mData.clear();
                        }
                        mData.addAll(responseEntity.getBody().getMovieList());
                        mMovieClassListAdapter.setData(mData);

                        // Moves to the next page only after the data is added, so a failed request
                        // retries the same page.
                        mCurrentPageIndex++;

                        // Right after the first page, a first-party ad from the response takes
                        // priority over the third-party one. Example: 18 items puts the ad at
                        // index 3 and shifts the rest down, while 2 items appends it at index 2.
                        if (mCurrentPageIndex == 2 && responseEntity.getBody().getAdv() != null
                                && !responseEntity.getBody().getAdv().isEmpty()
                                && responseEntity.getBody().getAdv().get(0) != null) {

                            isShowBoboAd = true;
                            adType = AD_TYPE_BOBO;

                            LogUtil.i(TAG, "add bobo ad entity");
                            RecommendEntity adEntity = new RecommendEntity();
                            FeaturedEntity boboAdEntity = responseEntity.getBody().getAdv().get(0);
                            adEntity.setDatatype(boboAdEntity.getDatatype());
                            adEntity.setTitle(boboAdEntity.getTitle());
                            adEntity.setImage(boboAdEntity.getImage());
                            adEntity.setAdv(responseEntity.getBody().getAdv());
                            if (mData.size() > AD_POSITION) {
                                mAdPosition = AD_POSITION;
                                mData.add(AD_POSITION, adEntity);
                            } else {
                                mData.add(adEntity);
                                mAdPosition = mData.size() - 1;
                            }

                        } else if (isShowThirdAd && mCurrentPageIndex == 2) {

                            adType = AD_TYPE_THIRD;

                            RecommendEntity easouAdEntity = new RecommendEntity();
                            easouAdEntity.setDatatype("adconf");
                            easouAdEntity.setId(thirdAdType);

                            LogUtil.i(TAG, "add third ad entity");
                            if (mData.size() > AD_POSITION) {
                                mAdPosition = AD_POSITION;
                                mData.add(AD_POSITION, easouAdEntity);
                            } else {
                                mData.add(easouAdEntity);
                                mAdPosition = mData.size() - 1;
                            }

                        } else {
                            adType = AD_TYPE_NONE;
                        }

                        // A single notify covers both the new page and any inserted ad row.
                        mMovieClassListAdapter.notifyDataSetChanged();

                    } else if (mCurrentPageIndex == 1) {
                        mStateLayout.showEmptyView();
                    }

                } else if (mCurrentPageIndex == 1) mStateLayout.showErrorView();
            }
        };
        HttpRequest.instance().requestMovieList(map, listener);
    }


    /**
     * Adapter callbacks: a manual switch runs the same switchItem path as scrolling; a mobile-play
     * choice updates allowedPlayInMobile; a failed third-party ad request removes its row.
     */
    private ShortMovieListAdapter.ManualSwitchItemCallback mManualSwitchItemCallback = new ShortMovieListAdapter.ManualSwitchItemCallback() {

        @Override
        public void onSwitched(ShortMovieListAdapter.VideoViewHolder viewHolder) {
            mVideoViewHolder = viewHolder;
            switchItem();
        }

        @Override
        public void allowPlayInMobile(boolean allow) {
            allowedPlayInMobile = allow;
        }

        @Override
        public void onAdRequestFailed() {
            try {
                // Runs only when third-party ads are on and an ad index is recorded; clearing
                // isShowThirdAd and mAdPosition makes it a one-time removal.
                if (isShowThirdAd && mAdPosition != -1) {
                    isShowThirdAd = false;
                    mData.remove(mAdPosition);
                    mAdPosition = -1;
                    mMovieClassListAdapter.notifyDataSetChanged();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Audio focus is requested on each resume and abandoned in onPause.
        requestAudioFocus();

        // Calls the info bar for the candidate holder on each return to the screen.
        if (mMovieClassListAdapter != null && mVideoViewHolder != null)
            mMovieClassListAdapter.showOrHideInfoBar(mVideoViewHolder, false, true);

        try {
            DeviceUtil.requireScreenOn(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts a new watch span that onPause adds to watchDuration.
        timeStartWatch = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");

        try {
            // Pauses through playerControl only when the current video is playing; the try keeps a
            // bad adapter position from breaking onPause.
            if (mCurrVideoViewHolder != null && mCurrVideoViewHolder.isVideoPlaying)
                mMovieClassListAdapter.playerControl(mCurrVideoViewHolder, mData.get(mCurrVideoViewHolder.getAdapterPosition()));

            releaseAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        watchDuration += System.currentTimeMillis() - timeStartWatch;
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Releases the screen-on request made in onResume.
            DeviceUtil.releaseScreenOn(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
    }

    private void requestAudioFocus() {
        // Asks for transient focus on the music stream.
        mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void releaseAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With full screen open, back leaves full screen using the fragment's position and play
        // state and consumes the key; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFullScreenVideoFragment != null) {
                exitFullscreen(mFullScreenVideoFragment.getVideoPosition(), mFullScreenVideoFragment.isVideoPlaying());
                return true;
            } else {
                finish();
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // In full screen the fragment changes the volume and consumes the key. Inline, when
            // the music volume reads 0 the player volume is set to it and the icon shows sound
            // off; returning false leaves the key to the default handling.
            if (mFullScreenVideoFragment != null) {
                mFullScreenVideoFragment.setStreamVolume(false);
                mFullScreenVideoFragment.showVolumeUI();
                return true;
            } else {
                if (mCurrVideoViewHolder != null &&
                        mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    mCurrVideoViewHolder.textureMovie.setVideoVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mCurrVideoViewHolder.imgVolumeBtn.setImageResource(R.drawable.shortvedio_list_icon_sound_off);
                    mCurrVideoViewHolder.imgVolumeBtn.invalidate();
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mFullScreenVideoFragment != null) {
                mFullScreenVideoFragment.setStreamVolume(true);
                mFullScreenVideoFragment.showVolumeUI();
                return true;
            } else {
                // Inline, when the music volume reads above 0 the player is set to it and the icon
                // shows sound on.
                if (mCurrVideoViewHolder != null &&
                        mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    mCurrVideoViewHolder.textureMovie.setVideoVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mCurrVideoViewHolder.imgVolumeBtn.setImageResource(R.drawable.shortvedio_list_icon_sound_on);
                    mCurrVideoViewHolder.imgVolumeBtn.invalidate();
                }
            }
        }
        return false;
    }

    /*****************
     * 网络状态广播
     **********************/
    class NetworkReceiver extends BroadcastReceiver {
        final int NETWORK_NONE = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                int netType = NETWORK_NONE;
                boolean isConnected = false;
                if (activeNetInfo != null) {
                    netType = activeNetInfo.getType();
                    isConnected = activeNetInfo.isConnected();
                }

                if (netType == ConnectivityManager.TYPE_WIFI && isConnected) {
                    onNetworkWifi();
                } else if (netType == ConnectivityManager.TYPE_MOBILE && isConnected) {
                    onNetworkMobile();
                } else if (netType == NETWORK_NONE) {
                    onNetworkInvalid();
                }
            }
        }
    }

    /**
     * 登录回调
     */
    class UserLoginReceiver extends BroadcastReceiver {
        /**
         * Handles the login broadcast by reloading from page 1, which replaces the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_success")) {
                LogUtil.i(TAG, "login success");
                // 登录成功，重新请求数据
                mCurrentPageIndex = 1;
                requestData();
            }
        }
    }

    /**
     * On losing the network a toast is shown, then the full-screen player is paused and its UI
     * refreshed, or else the inline video is paused through playerControl if it is playing.
     */
    public void onNetworkInvalid() {
        LogUtil.e(TAG, "onNetworkInvalid");
        ToastUtil.showToast(getApplicationContext(), "网络已中断");

        if (mFullScreenVideoFragment != null) {
            mFullScreenVideoFragment.mVideoTextureView.pausePlayer();
            mFullScreenVideoFragment.refreshVideoUI(false);
        } else if (mCurrVideoViewHolder != null && !mData.isEmpty() && mCurrVideoViewHolder.isVideoPlaying) {
            mMovieClassListAdapter.playerControl(mCurrVideoViewHolder, mData.get(mCurrVideoViewHolder.getAdapterPosition()));
        }
    }

    /**
     * Moving to mobile data does nothing once mobile playback is allowed; otherwise it pauses
     * playback the same way as a lost network.
     */
    public void onNetworkMobile() {
        LogUtil.e(TAG, "onNetworkMobile");
        if (allowedPlayInMobile)
            return;

        if (mFullScreenVideoFragment != null) {
            mFullScreenVideoFragment.mVideoTextureView.pausePlayer();
            mFullScreenVideoFragment.refreshVideoUI(false);
        } else if (mCurrVideoViewHolder != null && !mData.isEmpty() && mCurrVideoViewHolder.isVideoPlaying) {
            mMovieClassListAdapter.playerControl(mCurrVideoViewHolder, mData.get(mCurrVideoViewHolder.getAdapterPosition()));
        }
    }

    /**
     * Wi-Fi only logs; playback resumes through scrolling or switching.
     */
    public void onNetworkWifi() {
        LogUtil.i(TAG, "onNetworkWifi");
    }
}
