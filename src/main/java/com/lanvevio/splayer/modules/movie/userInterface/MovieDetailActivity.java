/*
 * Hosts a movie detail screen built from a player fragment and a detail UI fragment around a
 * player view taken from the layout. Lifecycle events go to the player view, and player and
 * gesture callbacks go to the player fragment. The movie id is read from intent extras. On a new
 * intent, the old play position is uploaded, the player fragment gets the new intent and the UI
 * fragment is replaced. A network receiver, registered between onStart and onStop, tracks the
 * connection type, which together with a 4G permission flag decides enablePlay, while watch time
 * is summed across resume/pause and broadcast on destroy.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.fragment.MovieDetailPlayerFragment;
import com.lanvevio.splayer.modules.movie.fragment.MovieDetailUIFragment;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailActivityCallBack;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentPlayerInterface;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentUIInterface;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailView;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.MovieDetailPresenter;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerCallBack;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerListener;

public class MovieDetailActivity extends BaseMvpActivity<MovieDetailPresenter> implements IMovieDetailView, ICommonPlayerCallBack, IMovieDetailActivityCallBack, WifiReceiver.NetworkListener {
    private static final String TAG = "MovieDetailActivity";

    /**
     * View from the layout cast to the player interface; it is handed to the player fragment and
     * driven by this activity's lifecycle, so initViews must assign it before anything else uses
     * it.
     */
    private ICommonPlayerListener mPlayerView;

    private ImageView retryView;
    /**
     * True after a load error and false after an empty result; the retry click reloads only when
     * true, so tapping the empty-state image does nothing.
     */
    private boolean isRetry = true;
    private View progressBar;

    private IMovieDetailFragmentUIInterface uiInterface;
    private IMovieDetailFragmentPlayerInterface playerInterface;

    private WifiReceiver mWifiReceiver;
    private IntentFilter mNetIntentFilter;
    /**
     * Seeded in onStart from the current connectivity and then overwritten by the network
     * callbacks; enablePlay reads it.
     */
    private int netType = WifiReceiver.TYPE_WIFI;

    private int movieId;

    /**
     * Sum of resume-to-pause intervals in milliseconds, e.g. resumed at 1000 and paused at 4000
     * adds 3000.
     */
    private long watchDuration;
    private long timeStartWatch;

    // 4G网络：允许播放时为true, 不允许播放时为false
    private boolean isEnable4GPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on a worker thread; besides the presenter call, it resets the stored 4G flag to
        // false so a permission saved on an earlier screen is not reused here.
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                presenter.releasePlayerLikeThis(MovieDetailActivity.this, bHandler);
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", false);
            }
        });
        setContentView(R.layout.activity_movie_detail);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);

        // initViews must run first: it assigns mPlayerView, which showUIFragment passes to the
        // player fragment and which is used on the next line.
        initViews();
        initUIFragment();
        mPlayerView.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The player resumes only when the lock screen is not restricting input, so returning
        // behind the keyguard does not start playback.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            mPlayerView.onResume();
        }

        // Opens the interval that onPause closes into watchDuration.
        timeStartWatch = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        mPlayerView.onPause();
        super.onPause();

        watchDuration += System.currentTimeMillis() - timeStartWatch;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startWifiReceiver();
        mPlayerView.onStart();
        DeviceUtil.requireScreenOn(this);
        // The receiver only reports changes, so the current type is read directly here to start
        // from a correct value.
        netType = NetworkUtils.getConnectivityStatus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayerView.onStop();
        DeviceUtil.releaseScreenOn(this);
        stopWifiReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The total is sent once, covering every resume/pause interval of this instance.
        presenter.sendWatchDurationBroadcast(watchDuration);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Progress is uploaded with the old movieId before setIntent and initUIFragment switch to
        // the new movie; reversing the order would attribute it to the wrong movie.
        presenter.requestUploadUserPlayNote(movieId, mPlayerView.getDuration(), mPlayerView.getCurrentPosition());
        setIntent(intent);
        initUIFragment();
    }

    @Override
    protected MovieDetailPresenter initPresenter() {
        return new MovieDetailPresenter();
    }

    @Override
    protected void initViews() {
        retryView = (ImageView) findViewById(R.id.common_retry_view);
        progressBar = findViewById(R.id.common_progress_layout);
        mPlayerView = (ICommonPlayerListener) findViewById(R.id.player_view);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRetry) {
                    showLoadingView();
                    uiInterface.reloadData();
                }
            }
        });
    }

    /**
     * Resolves the id by priority: string extra "id", then string extra "movieId", else int extra
     * "movieId" defaulting to 0. E.g. id="42" gives 42. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private void initUIFragment() {
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
            movieId = Integer.parseInt(getIntent().getStringExtra("id"));
        } else if (getIntent().getStringExtra("movieId") != null && !getIntent().getStringExtra("movieId").equals("")) {
            movieId = Integer.parseInt(getIntent().getStringExtra("movieId"));
        } else {
            movieId = getIntent().getIntExtra("movieId", 0);
        }
        showUIFragment();
        showLoadingView();
    }

    private void showUIFragment() {
        // The player fragment is created once per activity and kept; later intents are forwarded
        // to it instead of replacing it.
        if (playerInterface == null) {
            playerInterface = MovieDetailPlayerFragment.newInstance(null);
            playerInterface.setPlayerView(mPlayerView);
            FragmentUtils.addFragment(getSupportFragmentManager(), playerInterface.getFragment(), R.id.player_parent);
            FragmentUtils.showFragment(playerInterface.getFragment());
        } else {
            playerInterface.onNewIntent(getIntent());
        }

        // The UI fragment is always rebuilt for the new id, and the old one is removed first so
        // two do not stack in the same container.
        if (uiInterface != null) {
            FragmentUtils.removeFragment(uiInterface.getFragment());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("id", movieId);
        uiInterface = MovieDetailUIFragment.newInstance(bundle);
        FragmentUtils.addFragment(getSupportFragmentManager(), uiInterface.getFragment(), R.id.detail_ui_parent);
        FragmentUtils.showFragment(uiInterface.getFragment());
    }

    private void showLoadingView() {
        // Offline the loading layer gets a white background covering the content; online it stays
        // transparent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            progressBar.setBackgroundColor(MovieDetailActivity.this.getResources().getColor(R.color.white));
        } else {
            progressBar.setBackgroundColor(MovieDetailActivity.this.getResources().getColor(R.color.transparent));
        }
        // Loading and retry views are exclusive, so the retry image is hidden whenever loading
        // starts.
        hideRetryView();
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    private void showErrorView() {
        hideLoadingView();
        isRetry = true;
        retryView.setImageResource(R.drawable.default_pic_nowifi);
        retryView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        hideLoadingView();
        isRetry = false;
        retryView.setImageResource(R.drawable.default_pic_nothing);
        retryView.setVisibility(View.VISIBLE);
    }

    private void hideRetryView() {
        retryView.setVisibility(View.GONE);
    }

    //*************************************************** 网络变化 *****************************************************
    private void startWifiReceiver() {
        // Filter and receiver are created lazily and reused across each start/stop cycle.
        if (null == mNetIntentFilter) {
            mNetIntentFilter = new IntentFilter();
            mNetIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            mNetIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        if (null == mWifiReceiver) {
            mWifiReceiver = new WifiReceiver();
            mWifiReceiver.setNetworkListener(this);
        }
        registerReceiver(mWifiReceiver, mNetIntentFilter);
    }

    private void stopWifiReceiver() {
        if (null != mWifiReceiver) {
            // Non-null only after startWifiReceiver; since onStop follows onStart, the receiver is
            // registered when this runs.
            unregisterReceiver(mWifiReceiver);
        }
    }

    @Override
    protected void messageHandle(Message msg) {
        switch (msg.what) {
            // Message 10 carries the callback to release in obj; any other obj type would fail the
            // cast.
            case 10:
                IMovieDetailActivityCallBack callBack = (IMovieDetailActivityCallBack) msg.obj;
                callBack.releasePlayer();
                break;
        }
    }

    @Override
    public void finishActivity() {
        // finish only requests closing, so the player view still reports duration and position for
        // the upload before it is destroyed.
        finish();
        presenter.requestUploadUserPlayNote(movieId, mPlayerView.getDuration(), mPlayerView.getCurrentPosition());
        mPlayerView.onDestroy();
    }

    @Override
    public void setMovieDetailInfo(RecommendEntity recommendEntity) {
        // Each newly loaded movie starts without 4G permission.
        setEnable4GPlay(false);
        playerInterface.setMovieInfo(recommendEntity);
    }

    @Override
    public void onLoadingError() {
        showErrorView();
    }

    @Override
    public void onLoadingSuccess() {
        hideLoadingView();
        hideRetryView();
    }

    @Override
    public void onLoadingEmpty() {
        showEmptyView();
    }

    @Override
    public void setEnable4GPlay(boolean enable4GPlay) {
        this.isEnable4GPlay = enable4GPlay;
    }

    @Override
    public boolean getEnable4GPlay() {
        return isEnable4GPlay;
    }

    @Override
    public void onSeekProgressChange(long currentPosition, long duration) {
        playerInterface.onSeekProgressChange(currentPosition, duration);
    }

    @Override
    public void statPlay() {
        playerInterface.statPlay();
    }

    @Override
    public void statPause() {
        playerInterface.statPause();
    }

    @Override
    public boolean enablePlay() {
        // Wi-Fi always allows play; mobile only with the flag; no connection never does. E.g.
        // TYPE_MOBILE with the flag false gives false.
        return netType == WifiReceiver.TYPE_WIFI || (netType == WifiReceiver.TYPE_MOBILE && isEnable4GPlay);
    }

    @Override
    public boolean isPlayerReady() {
        return mPlayerView.isPlayerReady();
    }

    @Override
    public void releasePlayer() {
        mPlayerView.releasePlayer();
    }

    @Override
    public void onGestureSingleClick() {
        playerInterface.onGestureSingleClick();
    }

    @Override
    public void onGestureSeek(long progress) {
        playerInterface.onGestureSeek(progress);
    }

    //*********************************************** 网络回调 **************************************************
    @Override
    public void onNetworkInvalid() {
        netType = WifiReceiver.TYPE_NOT_CONNECTED;
        playerInterface.onNetworkInvalid();
    }

    @Override
    public void onNetworkWifi() {
        netType = WifiReceiver.TYPE_WIFI;
        playerInterface.onNetworkWifi();
    }

    @Override
    public void onNetworkMobile() {
        netType = WifiReceiver.TYPE_MOBILE;

        // A stored true means play was allowed manually on mobile, so playback goes on without a
        // prompt and the flag is cleared. A false flag notifies both the player view and the
        // fragment.
        boolean enable4GPlay = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_enable_4g_play", false);
        setEnable4GPlay(enable4GPlay);

        if (!enable4GPlay) {
            mPlayerView.onNetworkMobile();
            playerInterface.onNetworkMobile();
        } else {
            // 只为记录一次4G网络中被手动开启的播放
            BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", false);
        }
    }

    // ************************************************* 事件监听 ***************************************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press finishes, so holding back does not repeat the upload and
                // teardown; every back event, repeats included, is consumed by returning true.
                if (event.getRepeatCount() == 0) {
                    finishActivity();
                }
                return true;
            default:
                break;
        }
        // Keys other than back get the base class's default handling.
        return super.onKeyDown(keyCode, event);
    }

}
