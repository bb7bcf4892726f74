/*
 * Runs the inline video player area of a movie detail screen: it fetches a play URL for the movie,
 * loads it into an injected player view, and mirrors the player's progress on a seek bar and a
 * time label. It also auto-hides the controls, shows first-visit guide overlays, holds back
 * playback on a mobile network behind a tip, and hands off to a full-screen 3D or immersion
 * player. The host activity must implement IMovieDetailActivityCallBack, and setPlayerView must
 * run before onResume. setMovieInfo supplies the movie and enables the menu, 3D, immersion and
 * continue buttons. Timed UI changes are sent as handler messages numbered 10 to 14.
 */
package com.lanvevio.splayer.modules.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.mvp.BaseMvpFragment;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.PopMenus;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.DetailUrlMode;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailActivityCallBack;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentPlayerInterface;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerListener;
import com.lanvevio.splayer.player.VirPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class MovieDetailPlayerFragment extends BaseMvpFragment implements IMovieDetailFragmentPlayerInterface, View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes for delayed UI work. removeAllMessage clears them as one range from
     * SHOW_3D_GUIDE_VIEW to HIDE_PLAYER_UI, so any new code must stay inside that range and the
     * values must stay contiguous.
     */
    private static final int SHOW_3D_GUIDE_VIEW = 10;
    private static final int HIDE_3D_GUIDE_VIEW = 11;
    private static final int SHOW_IMMERSE_GUIDE_VIEW = 12;
    private static final int HIDE_IMMERSE_GUIDE_VIEW = 13;
    private static final int HIDE_PLAYER_UI = 14;

    private IMovieDetailActivityCallBack mCallback;
    private ICommonPlayerListener mPlayerView;
    private ImageView back;
    private View playerUIParent;
    private ImageView iconMenu;
    private ImageView togglePlay;
    private SeekBar mSeekBar;
    private TextView textProgress;
    private TextView intoImmerse;
    private PopMenus popMenus;
    private TextView into3d;
    private ViewStub guideStub;
    private GuideView guideView;
    private View guideImmerse;
    private View tips4gLayout;
    private View continuePlay;

    private DetailUrlMode urlMode;
    private Context mContext;
    private Activity mActivity;
    private String playPath;
    /**
     * Video length in milliseconds from the latest progress callback; 0 means not known yet, and
     * the seek bar is held at 0 while it stays 0.
     */
    private long mVideoDuration;
    /**
     * Set just before the full-screen player is launched, so the next onResume knows to reload
     * playPath into the inline player.
     */
    private boolean isEnterLandScape = false;
    /**
     * Starts true and is replaced by a background check started in initEvents, so an immersion tap
     * before that check ends is allowed through.
     */
    private boolean isSupportUnity = true;

    public MovieDetailPlayerFragment() {

    }

    public static MovieDetailPlayerFragment newInstance(Bundle args) {
        MovieDetailPlayerFragment fragment = new MovieDetailPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            // The host must implement the callback; a failed cast is rethrown with a message
            // naming the context.
            mCallback = (IMovieDetailActivityCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IMovieDetailActivityCallBack");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_detail_player, container, false);
        initViews(view);
        initEvents(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
        // If nothing has loaded yet and the controls are hidden, show them again and schedule a
        // fresh hide 8 seconds later.
        if (!mPlayerView.isPlayerReady() && playerUIParent.getVisibility() == View.GONE) {
            playerUIParent.setVisibility(View.VISIBLE);
            bHandler.sendEmptyMessageDelayed(HIDE_PLAYER_UI, 8000);
        }
        // Returning from the full-screen player: the 4G permission saved before launch is read
        // back, then the released inline player is loaded again.
        if (isEnterLandScape) {
            if (BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_enable_4g_play", false)) {
                hide4gView();
                mCallback.setEnable4GPlay(true);
            }
            isEnterLandScape = false;
            mPlayerView.loadPlayer(playPath);
        }
    }

    @Override
    public void onPause() {
        // The hint is cleared before the base pause, so restartPlayer does nothing while the
        // fragment is paused.
        setUserVisibleHint(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending guide and hide messages so none fires after the fragment is destroyed.
        removeAllMessage();
    }

    @Override
    protected void initViews(View view) {
        playerUIParent = view.findViewById(R.id.player_ui_parent);
        StatusBarUtil.setViewHeightWithStatusBar(mContext, view.findViewById(R.id.trans_status), 0);
        back = (ImageView) view.findViewById(R.id.back);
        intoImmerse = (TextView) view.findViewById(R.id.into_immerse);
        iconMenu = (ImageView) view.findViewById(R.id.id_icon_menu);
        togglePlay = (ImageView) view.findViewById(R.id.id_toggle_play);
        mSeekBar = (SeekBar) view.findViewById(R.id.js_player_seekbar);
        textProgress = (TextView) view.findViewById(R.id.text_progress);
        into3d = (TextView) view.findViewById(R.id.into_3d);
        tips4gLayout = view.findViewById(R.id.tips_4g_layout);
        continuePlay = view.findViewById(R.id.continue_play);
        guideStub = (ViewStub) view.findViewById(R.id.guide_stub);
    }

    private void initEvents(View view) {
        back.setOnClickListener(this);

        int statusBarHeight;
        // Below KitKat the height is taken as 0, so the back button keeps its layout padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        } else {
            statusBarHeight = 0;
        }
        if (statusBarHeight > 0) {
            int padding = DensityUtil.dp2pxDimen(mContext,R.dimen.dp10);
            // Pushes the back icon below the status bar: with a 24 px bar and a 10 px padding, the
            // top padding becomes 34 px.
            back.setPadding(padding, statusBarHeight + padding, padding, padding);
        }

        initSeekBarEvent();
        // The capability check runs off the main thread; until it finishes, isSupportUnity keeps
        // its default of true.
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                isSupportUnity = ImmersionUtil.checkEnable();
            }
        });
        view.findViewById(R.id.parent_layout).setOnTouchListener(this);
        // Controls start visible and hide after 8 seconds unless a touch resets the timer.
        bHandler.sendEmptyMessageDelayed(HIDE_PLAYER_UI, 8000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            Map<String, String> umengMap = new HashMap();
            umengMap.put("operation", "返回");
            MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
            mCallback.finishActivity();
        } else if (id == R.id.into_immerse) {
            enterLandScapePlayerIfPermit(true);
        } else if (id == R.id.id_icon_menu) {
            showPopMenu();
        } else if (id == R.id.into_3d) {
            enterLandScapePlayerIfPermit(false);
        } else if (id == R.id.continue_play) {
            mCallback.setEnable4GPlay(true);
            hide4gView();
            restartPlayer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the parent layout restarts the 8-second hide timer. Returning false leaves
        // the event to the views below.
        bHandler.removeMessages(HIDE_PLAYER_UI);
        bHandler.sendEmptyMessageDelayed(HIDE_PLAYER_UI, 8000);
        return false;
    }

    private void initSeekBarEvent() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the bar at 0 until a duration is known, including while the user drags it.
                if (mVideoDuration == 0) {
                    mSeekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If the host refuses playback, the bar is left where the user dropped it and no
                // seek is made.
                if (!mCallback.enablePlay()) {
                    return;
                }
                if (!mPlayerView.isPlayerReady()) {
                    mSeekBar.setProgress(0);
                } else if (mVideoDuration == 0) {
                    mSeekBar.setProgress(0);
                } else {
                    // The progress is in milliseconds because onSeekProgressChange sets the bar's
                    // max to the duration. On a 90000 ms video, a drop at 30000 seeks to the
                    // 30-second point.
                    mPlayerView.seekToPosition(seekBar.getProgress());
                    Map<String, String> umengMap = new HashMap();
                    umengMap.put("operation", "滑动时间轴");
                    MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
                }
            }
        });
    }

    // First visit shows the 3D guide, second visit shows the immersion guide.
    private void initGuideView(View base) {
        // Number of earlier guide visits kept in shared preferences. At 2 or more no guide is
        // inflated, and guideView and guideImmerse stay null.
        int count = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_pkg_name_count_in_movie_detail", 0);

        if (count < 2) {
            // The stub's parent becomes null once it has been inflated, so this check keeps the
            // stub from being inflated twice.
            if (guideStub.getParent() != null) {
                guideStub.inflate();
            }

            guideView = (GuideView) base.findViewById(R.id.guide_view);
            guideImmerse = base.findViewById(R.id.guide_immerse);

            if (count < 1) {
                // The count is raised before the guide appears, so leaving the screen early still
                // uses up this visit.
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pkg_name_count_in_movie_detail", 1);

                // 3D guide appears after 0.8 s and is hidden at 10 s.
                bHandler.sendEmptyMessageDelayed(SHOW_3D_GUIDE_VIEW, 800);
                bHandler.sendEmptyMessageDelayed(HIDE_3D_GUIDE_VIEW, 10000);
            } else if (count == 1) {
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pkg_name_count_in_movie_detail", 2);

                // A touch on the immersion guide hides it at once. Returning false lets the touch
                // pass on.
                guideImmerse.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        guideImmerse.setVisibility(View.GONE);
                        return false;
                    }
                });

                bHandler.sendEmptyMessageDelayed(SHOW_IMMERSE_GUIDE_VIEW, 100);
                bHandler.sendEmptyMessageDelayed(HIDE_IMMERSE_GUIDE_VIEW, 10000);
            }
        }
    }

    private void removeAllMessage() {
        // Walks codes 10 through 14, removing each pending message.
        for (int i = SHOW_3D_GUIDE_VIEW; i <= HIDE_PLAYER_UI; i++) {
            bHandler.removeMessages(i);
        }
    }

    private void enterLandScapePlayerIfPermit(boolean isImmerser) {
        // Only the immersion mode needs the device check. The 3D mode skips it.
        if (isImmerser && !isSupportUnity) {
            ToastUtil.showToast(AppContext.mContext, "您的手机配置过低，暂无法使用影院模式");
            return;
        }

        // On a mobile network the current 4G permission is saved so onResume can restore it after
        // the full-screen player closes. On other networks the stored flag is left unchanged.
        if (NetworkUtils.is3G(mContext)) {
            if (mCallback.getEnable4GPlay()) {
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", true);
            } else {
                BoboSp.getSP("com_lanvevio_splayer").put("key_sp_enable_4g_play", false);
            }
        }
        enterLandScapePlayer(isImmerser);
    }

    private void enterLandScapePlayer(boolean isImmerser) {
        // The inline player is released before the full-screen one starts. The flag makes onResume
        // load it again.
        isEnterLandScape = true;
        mPlayerView.releasePlayer();
        Map<String, String> umengMap = new HashMap();
        umengMap.put("operation", isImmerser ? "影院(沉浸)" : "看3D");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
        if (isImmerser) {
            Map<String, String> sMap = new HashMap();
            sMap.put("title", "影视详情");
            MobclickAgent.onEvent(mContext, "immersion_event", sMap);
        }
        // urlMode comes from setMovieInfo. The 3D and immersion buttons only get their listeners
        // there, so this call is not reached before urlMode is set.
        VirPlayer.CreatePlayer(mActivity, urlMode.getInfo(), false, PlayerConstants.ForceDecoderMode.NONE, isImmerser);
    }

    private void showPopMenu() {
        // The menu and its listener are built once and reused on later opens.
        if (popMenus == null) {
            popMenus = new PopMenus();
            popMenus.setItemClickListener(new PopMenus.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Map<String, String> umengMap = new HashMap();
                    // A position outside the three known indexes is sent with an empty operation
                    // label.
                    String operation = "";
                    switch (position) {
                        case PopMenus.INDEX_CACHE:
                            operation = "缓存";
                            break;
                        case PopMenus.INDEX_HISTORY:
                            operation = "历史";
                            break;
                        case PopMenus.INDEX_COLLECT:
                            operation = "收藏";
                            break;
                    }
                    umengMap.put("operation", operation);
                    MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
                    LogUtil.i("umeng", "operation = " + umengMap.get("operation"));
                }
            });
        }
        popMenus.showPopWindow(iconMenu, mActivity, iconMenu, "movieDetail");
        // Each opening of the menu clears the cache-badge flag in a separate preferences file.
        mActivity.getSharedPreferences("idealsee_ar_sp", Context.MODE_PRIVATE).edit().putBoolean("show_or_hide_cache_badgeview", false).apply();
    }

    private void requestPlayUrl(String detailUrl) {
        HttpRequest.instance().requestMoviePlayUrl(detailUrl, new Action1<ResponsePlayerUrlInfo>() {
            @Override
            public void call(ResponsePlayerUrlInfo rsp) {
                // A null response or body ends the call quietly, and playPath keeps its old value.
                if (rsp == null || rsp.getBody() == null) {
                    return;
                }
                playPath = rsp.getBody().getPlayurl();

                // On a mobile network the URL is kept but not loaded. The user's tap on continue,
                // or a switch to Wi-Fi, starts it through restartPlayer.
                if (NetworkUtils.is3G(mContext)) {
                    show4gView();
                } else {
                    mPlayerView.loadPlayer(playPath);
                }
            }
        }, this);
    }

    private void show4gView() {
        tips4gLayout.setVisibility(View.VISIBLE);
    }

    private void restartPlayer() {
        // Does nothing while the fragment is not visible to the user. Otherwise it loads the
        // stored path if no player is ready, or resumes the ready one.
        if (getUserVisibleHint()) {
            if (!mPlayerView.isPlayerReady()) {
                mPlayerView.loadPlayer(playPath);
            } else {
                mPlayerView.startPlayer();
            }
        }
    }

    private void hide4gView() {
        tips4gLayout.setVisibility(View.GONE);
    }

    @Override
    protected void messageHandle(Message msg) {
        // Switches on the same message codes that this class sends to bHandler. The guide cases
        // run only after initGuideView has assigned the guide views.
        switch (msg.what) {
            case SHOW_3D_GUIDE_VIEW:
                guideView.show();
                break;
            case HIDE_3D_GUIDE_VIEW:
                guideView.hide();
                break;
            case SHOW_IMMERSE_GUIDE_VIEW:
                guideImmerse.setVisibility(View.VISIBLE);
                break;
            case HIDE_IMMERSE_GUIDE_VIEW:
                guideImmerse.setVisibility(View.GONE);
                break;
            case HIDE_PLAYER_UI:
                // Hides the controls only when they are visible, so a late hide does nothing if
                // they are already hidden.
                if (playerUIParent.getVisibility() == View.VISIBLE) {
                    playerUIParent.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void setMovieInfo(RecommendEntity movie) {
        // Sets mode, aspect and resume-position key on the player before the URL request, so they
        // are in place when requestPlayUrl loads the path.
        urlMode = new DetailUrlMode(movie);
        mPlayerView.setPlayModeAndAspect(urlMode.getDetailMode(), urlMode.getVideoAspect());
        mPlayerView.setPlayPositionKey(urlMode.getPlayPositionKey());
        requestPlayUrl(urlMode.buildPlayRequestUrl(mContext));
        // The action buttons are enabled only here, after urlMode exists, so enterLandScapePlayer
        // never runs without it.
        intoImmerse.setOnClickListener(this);
        iconMenu.setOnClickListener(this);
        mPlayerView.bindTogglePlayView(togglePlay, mContext.getResources().getDrawable(R.drawable.inforbar_icon_stop), mContext.getResources().getDrawable(R.drawable.inforbar_icon_play));
        into3d.setOnClickListener(this);
        continuePlay.setOnClickListener(this);

        // Needs the fragment's view to exist already, since the guide stub is inflated inside it.
        initGuideView(getView());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The path is cleared before loading, so loadPlayer gets null here.
        mPlayerView.releasePlayer();
        playPath = null;
        mPlayerView.loadPlayer(playPath);
    }

    @Override
    public void statPlay() {
        Map<String, String> umengMap = new HashMap();
        umengMap.put("operation", "播放");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
    }

    @Override
    public void statPause() {
        Map<String, String> umengMap = new HashMap();
        umengMap.put("operation", "暂停");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", umengMap);
    }

    @Override
    public void onNetworkInvalid() {

    }

    @Override
    public void onNetworkWifi() {
        // On Wi-Fi the tip is removed and playback resumes or loads, if the fragment is visible.
        hide4gView();
        restartPlayer();
    }

    @Override
    public void onNetworkMobile() {
        // Moving to a mobile network pauses playback and shows the tip until the user taps
        // continue.
        show4gView();
        mPlayerView.pausePlayer();
    }

    @Override
    public void setPlayerView(ICommonPlayerListener view) {
        // Must be called before onResume, which reads mPlayerView without a null check.
        mPlayerView = view;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSeekProgressChange(long duration, long progress) {
        mVideoDuration = duration;
        // Bar units are milliseconds. The casts assume the duration fits in an int, which holds
        // for durations up to Integer.MAX_VALUE ms.
        mSeekBar.setMax((int) duration);
        mSeekBar.setProgress((int) progress);
        textProgress.setText(StringUtil.milliseconds2String(progress) + "/" + StringUtil.milliseconds2String(mVideoDuration));
    }

    @Override
    public void onGestureSingleClick() {
        // A single tap flips the controls between shown and hidden. It does not touch the
        // auto-hide timer.
        if (playerUIParent.getVisibility() == View.VISIBLE) {
            playerUIParent.setVisibility(View.GONE);
        } else {
            playerUIParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGestureSeek(long progress) {
        // A seek gesture reveals the controls so the moving bar can be seen. The label uses the
        // last known duration.
        if (playerUIParent.getVisibility() == View.GONE) {
            playerUIParent.setVisibility(View.VISIBLE);
        }
        mSeekBar.setProgress((int) progress);
        textProgress.setText(StringUtil.milliseconds2String(progress) + "/" + StringUtil.milliseconds2String(mVideoDuration));
    }

    @Override
    protected BaseFragmentPresenter initPresenter() {
        return null;
    }
}
