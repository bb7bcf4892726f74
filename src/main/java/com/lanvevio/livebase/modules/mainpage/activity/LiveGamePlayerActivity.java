/*
 * Runs a game-room live screen: it plays the room's stream into a GLView through VirPlayer, joins
 * the room over HTTP through LiveGamePresenter, and exchanges Messages with BoboChatService.
 * Control starts when the GL surface is created. That callback may load the intent's video path at
 * once, then calls loadRoomInfo. Tourists first obtain a tourist account, and the join reply then
 * loads the stream, fills the room Bundle and binds the chat service. Presenter replies come back
 * through the ...Back methods, which update the shared LiveBundle and broadcast it through
 * LiveGameSubject and GameSubject. Chat-service messages reach BoboChatRoomHandler, player events
 * reach PlayerHandler, and start-up chores and gift caching run on a HandlerThread.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ibobobase.view.viewpagercopy.NoScrollViewPager;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.download.AnimResDownload;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LiveResponseMembers;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.bobochat.util.MembersCompartor;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveEMPsdEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRedPacketData;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.LiveUrl;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.BoboChatService;
import com.lanvevio.livebase.modules.mainpage.BoboLiveService;
import com.lanvevio.livebase.modules.mainpage.LiveDataTransformMapper;
import com.lanvevio.livebase.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveGameChatFragment;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveGameEmptyViewPager;
import com.lanvevio.livebase.modules.mainpage.fragment.LiveShouHuApplyFragment;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.FragmentCreateEnum;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGamePresenter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameSubject;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameView;
import com.lanvevio.livebase.modules.mainpage.util.PrivateMsgTranfor;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.modules.mainpage.util.url.LivePlay;
import com.lanvevio.livebase.modules.mainpage.util.url.LiveVideoSourceManager1;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.lanvevio.router.ClassUtil;
import com.seldator.virplayer.BufferLagEstimata;
import com.seldator.virplayer.GLView;
import com.seldator.virplayer.ISurfaceView;
import com.seldator.virplayer.PlayerConstants;
import com.seldator.virplayer.VirPlayer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's view, receiving every ...Back reply, and as the LiveGameCallBack whose
 * request methods turn UI actions into parameter maps or chat-service Messages. Most state lives
 * in fields shared by these callbacks, the two handlers and the worker thread.
 */
public class LiveGamePlayerActivity extends BaseMvpActivity<LiveGamePresenter> implements LiveGameCallBack, LiveGameView, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "LiveGamePlayerActivity";
    private static final String LIVE_SERVICE_ACTION_DOWNLOAD_ANIM_RES = "bobo_live_task_download_anim_resource";
    private static final int HANDLER_MESSAGE_HIDE_PLAYER_VIEW = 213;
    /**
     * Sent to the chat service under "message_interval" by getAllMessage. requestJoinRoomBack
     * replaces it only when the server's poll interval is at least 600; for example 400 keeps 2000
     * and 1500 becomes 1500.
     */
    private int getMessageInterval = 2000;//默认值
    private BoboLiveService mBoboLiveService;

    /**
     * Both bitmaps are exposed through getBluredBitmap and getUnBluredBitmap, which return null
     * instead of a recycled bitmap.
     */
    Bitmap mBluredBitmap;//房间背景模糊的背景图
    Bitmap mUnBluredBitmap;//房间背景不模糊的背景图
    /**
     * Shows the anchor poster as soon as it loads, then the blurred copy made in
     * loadBackgroundImage.
     */
    ImageView mRootView;//房间背景图
    private BufferLagEstimata bufferLagEstimata;
    private long startPlayTime = 0;
    private long playerPortPlayTime = 0;
    private long playerLandPlayTime = 0;
    HttpManger mHttpManger;
    private BBShareBoard mBBShareBoard;
    private BBShareBoard.Builder mBBShareBoardBuilder;

    /**
     * Real display size filled on the worker thread by measureScreen and read in
     * onWindowFocusChanged to choose the system-bar mode.
     */
    private int mMeasureWidth;
    private int mMeasureHeight;
    private HandlerThread mHandlerThread;
    /**
     * Runs off the main thread on mHandlerThread. It handles start-up chores, the 3-second join
     * and IM-login retries, and gift-list saving. Anything still pending is dropped when onDestroy
     * quits the thread.
     */
    private Handler mWorkHandler;
    /**
     * Set to true as soon as bindService is called, not only on connection, so doBindLiveService
     * never binds twice and doUnBindLiveService always unbinds a pending bind.
     */
    private boolean isBoundLiveService;

    int mScreenWidth;
    int mScreenHeight;
    AudioManager audioManager;

    private FragmentManager mFragmentManager;
    private VirPlayer mVirPlayer;
    /**
     * Set only after the chat service connects. While it is null, sendMsgToRemote drops every
     * message and returns false.
     */
    private Messenger mService;
    /**
     * Guards doBindService and doUnBindService the same way isBoundLiveService guards the
     * live-service binding.
     */
    private boolean mIsBound;
    private boolean isUserLogin;//用户是否已经登录
    private List<LiveUrl> mLiveUrls;
    private GLView mGLView;
    private PlayerHandler mHandler;
    private VirPlayer.Config mPlayerConfig;
    private LiveVideoSourceManager1 mLiveVideoSourceManager;
    Handler mChatHandler;
    /**
     * Live URL from the join reply. mMoviePath below is whatever loadPlayer last loaded, starting
     * with the intent's video_path.
     */
    private String mOriginMoviePath = "";//直播间源地址
    private String mMoviePath = "";//当前播放地址
    /**
     * Turns chat-service payloads into LiveChatMessageEntity objects inside BoboChatRoomHandler.
     */
    LiveDataTransformMapper mDataTransform;
    private boolean isVideoFrameAvailable = false;
    private String mRoomId = "";
    //主播
    private String mAnchorId = "";
    private String mAnchorPosterUrl = "";//主播的封面图
    private String mAnchorNickName;
    private String mAnchorAvatar;
    private int mAnchorLevel;
    private String mGuardName;
    private String mEmpassword = null;
    //登陆用户信息
    private String mUserId = "";
    private String mUserSessid = "";
    private String mUserNickname = "";
    private int mUserAuthority = 0;
    private String mUserAvatarl = "";
    private int mUserLevel;
    /**
     * This Bundle instance is handed to LiveGameChatFragment.newInstance before setupRoom fills
     * it. Later writes include the live state in case 3005 and the authority after a guard
     * application.
     */
    private Bundle mRoomBundle;//存储房间信息，比如主播信息
    /**
     * Shared state for the room's fragments. Callbacks mutate its fields and then broadcast the
     * whole object through LiveGameSubject.notifyObservers.
     */
    public LiveBundle mLiveBundle;

    private LiveGameChatFragment mLiveGameChatFragment;

    //实时消息
    private Messenger mMessenger;
    /**
     * Last red packet pushed by the chat service with code 4004. It is read back through
     * getRedBagEnity.
     */
    private RedBagEnity mRedBagEnity;
    private volatile boolean isFirstLoadedPlayer = false;
    /**
     * Starts as the SharedPreferences copy read on the worker thread, and is replaced whenever
     * saveGiftListToSP stores a fresh list.
     */
    private LiveResponseGiftList responseGift;

    // 收到登录成功广播时 finish当前界面
    private LoginSuccessReceiver mLoginSuccesssReceiver = null;

    //直播间成员相关
    final MembersCompartor mMembersCompartor = new MembersCompartor();
    /**
     * Replaced by the member list of each members reply. It is then changed in place by chat
     * messages 4001 and 4002, and sorted in place by getBoboChatMemberList.
     */
    ArrayList<BoboChatroomMember> mChatroomMembers = new ArrayList<>();
    LiveResponseMembers mResponseMembers;//当前直播间成员数据
    /**
     * Holds two pages: index 0 is an empty page that lets the video fill the screen, and index 1
     * is the chat fragment.
     */
    private NoScrollViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private LivePlay mCurrPlayState;
    /**
     * Remembered by requestApplyShouHu so requestApplyShouHuBack can pass the same flag on when
     * the reply arrives.
     */
    boolean isFirstBuy = true;

    // 与BoboLiveService的连接
    private ServiceConnection mLiveServiceConnection = new ServiceConnection() {
        // Casting the binder to LiveServiceBinder gives direct access to the service object.
        // Resource querying starts only on Wi-Fi or when the mobile-network download setting
        // allows it.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "liveService onServiceConnected");
            BoboLiveService.LiveServiceBinder binder = (BoboLiveService.LiveServiceBinder) service;
            mBoboLiveService = binder.getService();
            isBoundLiveService = true;
            if (NetworkUtils.isWifi(AppContext.mContext) || GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
                mBoboLiveService.queryAnimResource();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "liveService onServiceDisconnected");
            mBoboLiveService = null;
            isBoundLiveService = false;
        }
    };
    // 与BoboChatService的连接
    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers mMessenger as replyTo with code 1, so the service can answer into
        // mChatHandler. It then repeats the user-info, enter-room (code 13) and message-polling
        // (code 15) requests, because setupRoom issues them before the binding completes and
        // sendMsgToRemote drops them while mService is null.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "chatService onServiceConnected");
            mService = new Messenger(service);
            Message msg = Message.obtain(null, 1);
            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            setCurrChatUserInfo();
            enterRoom();
            getAllMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "chatService onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Setup order matters. The handlers and mMessenger exist before any service can connect, and
     * VirPlayer is built before the surface callback can call loadPlayer. The room id and URLs
     * come from the launching Intent, and heavier start-up work is posted to the worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_game_player_activity);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow());
        mScreenWidth = DeviceUtil.getScreenWidth(this);
        mScreenHeight = DeviceUtil.getScreenHeight(this);
        mDataTransform = new LiveDataTransformMapper();
        mLiveBundle = new LiveBundle();
        presenter.setLiveBundle(mLiveBundle);
        mRoomBundle = new Bundle();

        // Receives player events on the main looper; VirPlayer gets this handler in its
        // constructor.
        mHandler = new PlayerHandler(this);
        // Built on the main thread without an explicit Looper, so chat-service replies delivered
        // through mMessenger run on the main thread.
        mChatHandler = new BoboChatRoomHandler(this);
        mMessenger = new Messenger(mChatHandler);

        mRootView = (ImageView) findViewById(R.id.id_live_root_background);

        isUserLogin = UserConstant.isLogin();

        // The thread must be started before its Looper can back mWorkHandler; getLooper blocks
        // until the thread's Looper exists.
        mHandlerThread = new HandlerThread("live_handler_thread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mGLView = (GLView) findViewById(R.id.view_player_glview);
        // Before any video size is known, this shrinks the view to the corner using the 1.33
        // fallback ratio.
        resetGlViewSizeIfNeed(false, 0, 0);
        mGLView.setEGLContextClientVersion(2);//使用 OpenGL ES 2.0
        // DECODE_HARD_MORE matches the default mode that loadPlayer(String) reapplies on every
        // load. Player logging follows the debug build flag.
        mPlayerConfig = new VirPlayer.Config()
                .setDecodeMode(PlayerConstants.DecodeMode.DECODE_HARD_MORE)
                .setOption("normal")
                .setLogEnable(BuildProfile.DEBUG);
        mVirPlayer = new VirPlayer(this, mHandler, mPlayerConfig, mGLView);
        bufferLagEstimata = new BufferLagEstimata();
        startPlayTime = System.currentTimeMillis();
        mRoomId = getIntent().getStringExtra("room_id");
        mLiveUrls = getIntent().getParcelableArrayListExtra("anchor_room_urls");
        mAnchorPosterUrl = getIntent().getStringExtra("anchor_poster");
        mMoviePath = getIntent().getStringExtra("video_path");
        LogUtil.i(TAG, "roomId:" + mRoomId + "\n" + "Path:" + mMoviePath + "\n" + "LiveUrls:" + mLiveUrls);
        mGLView.init(this, new ISurfaceView.BoboSurfaceViewListener() {

            @Override
            public void onSurfaceCreated() {
                // A non-empty video_path from the Intent starts playback before the room is
                // joined. The flag tells requestJoinRoomBack not to load the room URL over it.
                if(mMoviePath != null && !mMoviePath.isEmpty()){
                    isFirstLoadedPlayer = true;
                    loadPlayer(mMoviePath);
                    LogUtil.i(TAG, "moviePath exist ,loadPlayer first!");
                }
                loadRoomInfo();
            }

            @Override
            public void onNewVideoFrame() {
                isVideoFrameAvailable = true;
            }
        });
        mGLView.setVideoDisplayType(PlayerConstants.DisplayMode.NORMAL.getValue());
        // On a restore the ViewPager is not set up again, so mViewPager and mLiveGameChatFragment
        // stay null in this instance.
        if (savedInstanceState == null) {
            setupViewPager();
        }
        DeviceUtil.requireScreenOn(this);//防止直播间屏幕黑屏
        // bHandler is the base class's handler, so the first background load is queued rather than
        // run inside onCreate.
        bHandler.post(new Runnable() {
            @Override
            public void run() {
                loadBackgroundImage(mAnchorPosterUrl);
            }
        });
        // The receiver registration, screen measurement, service starts, live-service binding,
        // gift query and share board creation all run here, off the main thread.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                //监听登录成功的广播
                startLoginReceiver(LiveGamePlayerActivity.this);
                // Must finish before onWindowFocusChanged reads the size. If it has not, 0/0 gives
                // NaN, both ratio tests fail and the bars are simply hidden.
                measureScreen();
                //启动BoboChatService
                startService(new Intent(LiveGamePlayerActivity.this, BoboChatService.class));
                //实施礼物下载
                Intent liveIntent = new Intent(LiveGamePlayerActivity.this, BoboLiveService.class);
                // The action string tells BoboLiveService to download animation resources; the
                // bind that follows lets the activity reach the service directly.
                liveIntent.setAction(LIVE_SERVICE_ACTION_DOWNLOAD_ANIM_RES);
                startService(liveIntent);
                doBindLiveService();
                queryGiftList(1);
                // Seeds responseGift from the cache so getGiftList has data before
                // queryGiftListBack saves the fresh list.
                responseGift = getGiftListFromSP();
                mBBShareBoard = new BBShareBoard(LiveGamePlayerActivity.this);
            }
        });
    }

    /**
     * Selecting page 0 stretches the GL view to full screen, and selecting page 1 shrinks it back
     * to the corner box sized from the current video dimensions.
     */
    private void setupViewPager() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        fragments.add(LiveGameEmptyViewPager.newInstance(""));
        mLiveGameChatFragment = LiveGameChatFragment.newInstance(mRoomBundle);
        fragments.add(mLiveGameChatFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, null);
        mViewPager.setAdapter(adapter);
        // Starts on the chat page, so the video opens in the small corner box.
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(new ViewPagerCopy.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    resetGlViewSizeIfNeed(true, 0, 0);
                } else {
                    resetGlViewSizeIfNeed(false, mVirPlayer.getVideoWidth(), mVirPlayer.getVideoHeight());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Full screen uses MATCH_PARENT. Otherwise the view is half the screen width, sits at the top
     * end below an 84dp bar, and gets its height from the video ratio. For example, a 1080 px
     * screen with a 720x1280 video gives 540 x 960; without a size it gives 540 x 718 from the
     * 1.33 fallback.
     */
    private void resetGlViewSizeIfNeed(boolean isFullScreen, int videoWidth, int videoHeight) {
        if (isFullScreen) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = 0;
            mGLView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int topBar = DensityUtil.dp2pxDimen(this, R.dimen.dp84);
            int viewWidth = (int) (mScreenWidth * 0.50f);
            int viewHeight;
            // Both sizes must be positive. A zero width would otherwise divide by zero, and the
            // player reports zero before it knows the stream size.
            if (videoWidth > 0 && videoHeight > 0) {
                viewHeight = (int) (viewWidth * (videoHeight * 1.0f / videoWidth));
            } else {
                viewHeight = (int) (viewWidth * 1.33f);
            }

            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            layoutParams.topMargin = topBar;
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            mGLView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestAudioFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBBShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * From API 17 getRealSize includes the system-bar area. Older devices fall back to
     * DisplayMetrics of the default display.
     */
    private void measureScreen() {
        if (Build.VERSION.SDK_INT >= 17) {
            Display dpy = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            dpy.getRealSize(point);
            mMeasureWidth = point.x;
            mMeasureHeight = point.y;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mMeasureWidth = dm.widthPixels;
            mMeasureHeight = dm.heightPixels;
        }
        LogUtil.i(TAG, "screenWidth: " + mMeasureWidth + "   height:" + mMeasureHeight);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only screens with a width-to-height ratio strictly between 0.46 and 0.50 keep the
            // system bars. For example, 1080x2340 gives about 0.4615 and shows them, while
            // 1080x1920 gives 0.5625 and hides them.
            if ((float)mMeasureWidth/mMeasureHeight < 0.50f && (float)mMeasureWidth/mMeasureHeight > 0.46f ) {
                StatusBarUtil.showSysBar(getWindow(), true);
            } else {
                StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow());
            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseAudioFocus();
    }

    @Override
    protected void onDestroy() {
        // Quitting first discards pending retries on mWorkHandler. The player is released before
        // the services are unbound, and the room is left before the activity finishes destroying.
        mHandlerThread.quit();
        releasePlayer();
        doUnBindService();
        doUnBindLiveService();
        stopLoginReceiver(this);
        presenter.requestLeaveRoom(mRoomId);
        // Only on Wi-Fi, or when mobile downloads are allowed, is code 1000003 sent if animation
        // downloads remain unfinished. It goes through sendMsgToRemote, so it is dropped when
        // mService is null.
        if (mLiveBundle.netType == WifiReceiver.TYPE_WIFI || GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
            if (AnimResDownload.getAnimResDownload().getUnfinishedDownloadSize() > 0) {
                LogUtil.e(TAG, "restart service for downloading unfinished download ");
                sendMsgToRemote(Message.obtain(null, 1000003));
            }
        }
        super.onDestroy();
    }

    private void requestAudioFocus() {
        // AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC is requested on every resume and given back in
        // onPause. Both outcomes are only logged.
        int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.d(TAG, "startMovie(): GRANTED audio focus");
        }
        else if(ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            LogUtil.d(TAG, "startMovie(): FAILED to gain audio focus");
        }
    }

    private void releaseAudioFocus(){
        audioManager.abandonAudioFocus(this);
    }

    private HttpManger getHttpManager() {
        // Created lazily on first use and then reused. It reports through bHandler.
        if (mHttpManger == null) {
            mHttpManger = new HttpManger(this, bHandler);
        }
        return mHttpManger;
    }

    private void initFragments() {
        mFragmentManager = getSupportFragmentManager();
        mLiveGameChatFragment = LiveGameChatFragment.newInstance(mRoomBundle);
        FragmentUtils.addFragment(mFragmentManager, mLiveGameChatFragment, R.id.framelayout_container);
        FragmentUtils.showFragment(mLiveGameChatFragment);
    }

    /**
     * Runs on every successful join. It copies anchor data, rejects the anchor watching their own
     * room, picks user identity fields by login state, and publishes everything into mRoomBundle.
     * It then binds the chat service and starts the member, other-info, game-state and IM queries.
     */
    private void setupRoom(LiveResponseUsers data) {
        LogUtil.i(TAG, "****init room****");
        BoboChatroomMember info = data.getAnchorInfo();
        // 主播信息
        mAnchorNickName = info.getNickname();
        mAnchorAvatar = info.getAvatar();
        mAnchorId = info.getUserid();
        mAnchorLevel = info.getLevel();
        mGuardName = info.getGuard_name();
        // The background is reloaded when the poster URL changes or when the server sends none.
        // Passing null on to loadBackgroundImage is left to the image loader.
        if (info.getAnchorPosterUrl() == null || !info.getAnchorPosterUrl().equals(mAnchorPosterUrl)) {
            mAnchorPosterUrl = info.getAnchorPosterUrl();
            loadBackgroundImage(mAnchorPosterUrl);
        }
        //检测当前用户是否为主播
        mUserId = getUserId_2();
        // Compares the viewer's id, tourist or logged-in, with the anchor id. On a match the
        // screen closes before any binding or queries happen.
        if (mUserId.equals(mAnchorId)) {
            ToastUtil.show(this, getResources().getString(R.string.live_anchor_deny_enter_room_themself));
            finish();
            return;
        }

        //登陆用户信息
        if (isUserLogin) {
            // For logged-in viewers the authority comes from the member returned as the anchor
            // info, and the profile from UserConstant. Tourists get the stored tourist nickname,
            // an empty avatar, level 0 and authority 0.
            mUserAuthority = info.getAuthority();
            mUserNickname = UserConstant.getUserName();
            mUserAvatarl =  UserConstant.getUserAvatarUrl();
            mUserLevel = UserConstant.getUserLevel();
            mUserSessid = UserConstant.getSeesionId();
        } else {
            mUserNickname = LiveSpUtil.getTouristNickname();
            mUserAvatarl = "";//游客默认是空
            mUserLevel = 0;
            mUserAuthority = 0;
        }
        // 房间窗口传递数据
        mRoomBundle.putString("room_id", mRoomId);
        // These keys are what the chat fragment reads. notifyRoomInfoAvailable below fires only
        // after all of them are set.
        mRoomBundle.putString("anchor_avatar", mAnchorAvatar);
        mRoomBundle.putString("anchor_nickname", mAnchorNickName);
        mRoomBundle.putString("anchor_user_id", mAnchorId);
        mRoomBundle.putInt("liveAuthority", mUserAuthority);
        mRoomBundle.putInt("anchor_level", mAnchorLevel);
        mRoomBundle.putString("anchor_guard_name", mGuardName);//主播守护团名字
        mRoomBundle.putString("admin_system_notice", data.getNotice());//系统公告
        mRoomBundle.putString("anchor_room_notice", data.getRoom_notice());//主播房间公告
        // Any exception from reading or storing the quick-reply list is only logged, so setup
        // continues without it.
        try {
            mRoomBundle.putStringArrayList("anchor_room_live_quick_reply", data.getQuick_reply());//快捷回复
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        mRoomBundle.putString("anchor_poster",mAnchorPosterUrl);

        LogUtil.v(TAG, "" + mRoomBundle.toString());
        LiveGameSubject.getInstance().notifyRoomInfoAvailable();
        //绑定ChatService
        doBindService();
        // At first entry the service is not connected yet and this call is skipped. The connection
        // callback sends the same info again.
        setCurrChatUserInfo();
        if(isUserLogin){
            presenter.requestIMLoginAccount();
        }
        queryLiveRoomMembers(mRoomId);
        queryOtherRoomInfo();
        // The game-state reply goes to getStateBack, which stops the game UI when the kind is
        // NONE.
        presenter.getState(mRoomId,getUserId_2(),getSessionId());
        getAllMessage();
    }

    /**
     * Uses the tourist or logged-in credentials through getUserId_2 and getSessionId.
     * queryLiveRoomMembersBack handles the reply.
     */
    private void queryLiveRoomMembers(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserId_2());
        params.put("sessid", getSessionId());
        params.put("roomid", roomId);
        presenter.queryLiveRoomMembers(params);
    }
    /**
     * Also sends the anchor id. The reply brings red packets, prize info and the unread
     * private-message flag to queryOtherRoomInfoBack.
     */
    private void queryOtherRoomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserId_2());
        params.put("sessid", getSessionId());
        params.put("roomid", mRoomId);
        params.put("anchorid", mAnchorId);
        presenter.queryOtherRoomInfo(params);
    }
    /**
     * Only messages whose sender is the current user go to the server as request 7039. Messages
     * from others are left to the caller's notification. The recipient is always the room's
     * anchor.
     */
    private void requestSendPrivateMsg(BoboTextMessage boboTextMessage) {
        LogUtil.i(TAG, "query send private msg == " + boboTextMessage.getBody() +
                "    from_user_id = " + boboTextMessage.getFrom() +
                "    to_user_id = ");
        HttpManger hm = getHttpManager();
        if (boboTextMessage.getFrom().equals(mUserId)) {
            Map param = new HashMap<>();
            param.put("roomid", mRoomId);
            param.put("from_user_id", boboTextMessage.getFrom());
            param.put("to_user_id", mAnchorId);
            param.put("sessid", UserConstant.getSeesionId());
            param.put("userid", UserConstant.getUserId());
            param.put("text", boboTextMessage.getBody());
            hm.httpRequest(7039,
                    param,
                    false,
                    LiveResponseGiftList.class,
                    false,
                    false,
                    false);
        }
    }

    // 加载房间初始数据
    private void loadRoomInfo() {
        // Called from the surface callback, from the auto-login broadcast and from reloadRoom. It
        // empties the member data first so the next members reply rebuilds it. Tourists must first
        // get an account; their join happens in requestTouristIMLoginAccountBack with the new
        // credentials.
        LogUtil.d(TAG, "loadRoomInfo, when user changed");
        // 清除房间在线成员列表
        mChatroomMembers.clear();
        mResponseMembers = null;
        if (!isUserLogin) {
            presenter.requestTouristIMLoginAccount();
        } else {
            presenter.requestJoinRoom(mRoomId, getUserId_2(), getSessionId());
        }
    }

    private String getUserId_2() {
        // Tourist credentials come from LiveSpUtil and logged-in ones from UserConstant, so every
        // request built with these two helpers follows isUserLogin.
        if (!isUserLogin) {
            return LiveSpUtil.getTouristId();
        }
        return UserConstant.getUserId();
    }

    private String getSessionId() {
        if (!isUserLogin) {
            return LiveSpUtil.getTouristSessid();
        }
        return UserConstant.getSeesionId();
    }

    /**
     * 会话失效时自动重新登录
     */
    private void startAutoLoginService() {
        AutoLogin.instance().autoLogin();
    }

    /**
     * 保存礼物列表到SP中
     * @param giftList  礼物列表
     */
    private void saveGiftListToSP(LiveResponseGiftList giftList) {
        // Runs on the worker thread. A new gift is marked only when the list size changed and the
        // gift is not in the old cached list. For example, a cache of 10 and a reply of 12 flags
        // the 2 gifts not found in the old list, but a same-size swap flags nothing. The list is
        // then cached as JSON.
        if (giftList == null || giftList.getProduct_list() == null) {
            LogUtil.e(TAG, "LiveResponseGiftList can't be null");
            return;
        }
        LiveResponseGiftList oldGiftList = getGiftListFromSP();
        if (oldGiftList != null && oldGiftList.getProduct_list() != null) {
            List<LiveGiftEntity> oldList = oldGiftList.getProduct_list();
            List<LiveGiftEntity> newList = giftList.getProduct_list();
            if (oldList.size() != newList.size()) {// 列表有变化时，给老列表中不存在的礼物添加对应的 角标
                for (LiveGiftEntity gift : newList) {
                    if (!oldList.contains(gift)) {
                        LiveSpUtil.saveNewGiftState(gift.getGift_id(), true);
                    }
                }
            }
        }
        responseGift = giftList;
        Gson gson = new Gson();
        String giftJson = gson.toJson(giftList);
        LogUtil.i(TAG,"gift json :" + giftJson);
        // Reads and writes both use the "sp_name_live_gift_list" file in MODE_MULTI_PROCESS and
        // the same key.
        SharedPreferences  sharedPreferences = getSharedPreferences("sp_name_live_gift_list", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_key_live_gift_list",giftJson).apply();
    }

    /**
     * 从SP中获取礼物列表
     * @return 返回LiveResponseGiftList对象
     */
    private LiveResponseGiftList getGiftListFromSP() {
        // Parses the cached JSON on every call. Callers handle a null result, which is what they
        // get when nothing usable was cached.
        SharedPreferences  sharedPreferences = getSharedPreferences("sp_name_live_gift_list", Context.MODE_MULTI_PROCESS);
        String giftJson = sharedPreferences.getString("sp_key_live_gift_list","");
        Gson gson = new Gson();
        return gson.fromJson(giftJson, LiveResponseGiftList.class);
    }

    /**
     * 向chatService发送当前房间红包列表
     */
    private void sendCurrentRoomRedPacket(LiveResponseRedPacketData list) {
        // Forwards the room's red packets to the chat service as code 11, under the same key that
        // sendObtainRedPacket uses.
        Message message = new Message();
        message.what = 11;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_red_bag_enity", list);
        message.setData(bundle);
        sendMsgToRemote(message);
    }

    /**
     * 向服务端发送当前房间message
     */
    private void sendChatMessage(String msg) {
        // Posts the public message to the server through the presenter. The session id always
        // comes from UserConstant, and a 202 reply leads to auto-login in sendChatMessageBack.
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomid", mRoomId);
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("nick", mUserNickname);
        params.put("body", msg);
        params.put("level", mUserLevel + "");
        params.put("avatar", mUserAvatarl);
        params.put("authority", mUserAuthority+"");
        presenter.sendChatMessage(params);
    }

    /**
     * 获取所有message
     */
    private void getAllMessage() {
        // Code 15 carries the polling interval taken from the join reply.
        Message msg = Message.obtain(null, 15);
        Bundle bundle = new Bundle();
        bundle.putInt("message_interval",getMessageInterval);
        msg.setData(bundle);
        sendMsgToRemote(msg);
    }

    private void enterRoom() {
        // Code 13 tells the chat service which room to follow. reloadRoom sends it again after
        // changing mRoomId.
        Message msg = Message.obtain(null, 13);
        Bundle bundle = new Bundle();
        bundle.putString("room_id", mRoomId);
        msg.setData(bundle);
        sendMsgToRemote(msg);
    }

    private void queryGiftList(int pageIndex) {
        // Always asks for page 1 with a page size of 1000, so one call is meant to fetch the whole
        // catalogue.
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", "1");
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", "1000");
        presenter.queryGiftList(params);
    }


    @Override
    protected void messageHandle(Message msg) {
    }

    //清空游戏状态
    private void setStopGameUI() {
        //重置最新的游戏状态
        if (fragments.size() == 2 && fragments.get(0) instanceof LiveGameEmptyViewPager) {
            // Runs only with the two-page layout from setupViewPager. It returns to the chat page,
            // locks swiping and broadcasts a NONE game state.
            mViewPager.setCurrentItem(1);
            mViewPager.setCanScroll(false);
            LiveGameSubject.getInstance().notifyRoomGameState(new GameStateEntity().setKind(FragmentCreateEnum.NONE));
        }
    }

    /**
     * 加载房间主播或者游戏背景图片
     */

    private void loadBackgroundImage(final String url) {
        // On success the plain image is shown at once, and a blurred copy replaces it once the
        // view has drawn.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 加载失败重新加载
                if (mLiveBundle == null || mLiveBundle.netType == WifiReceiver.TYPE_NOT_CONNECTED) {
                    return;
                }
                if (LiveGamePlayerActivity.this.isFinishing()) {
                    //已经退出直播间了
                    return;
                }
                ImageLoader.getInstance().loadImage(url, this);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                LogUtil.d("chen", "onLoadingComplete: " + imageUri + " thread = " + Thread.currentThread());
                mUnBluredBitmap = loadedImage;
                mRootView.setImageBitmap(loadedImage);
                // The drawing cache is empty until the view has been laid out, so the blur waits
                // for a pre-draw pass that yields a bitmap.
                mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mRootView.buildDrawingCache();
                        Bitmap bmp = mRootView.getDrawingCache();
                        if (bmp != null) {
                            // Removed only once a cache bitmap exists, so passes that yield
                            // nothing try again next frame.
                            mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            Observable.just(bmp)
                                    .map(new Func1<Bitmap, Bitmap>() {//耗时的模糊处理
                                        @Override
                                        public Bitmap call(Bitmap bitmap) {
                                            // Runs on the computation scheduler and crops the blur
                                            // to the view's size and position. The result is
                                            // applied and announced on the main thread.
                                            return BitmapUtil.blur(bitmap, mRootView.getWidth(), mRootView.getHeight(), mRootView.getLeft(), mRootView.getTop(), 10, 10);
                                        }
                                    })
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.computation())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            mBluredBitmap = bitmap;
                                            mRootView.setImageBitmap(bitmap);
                                            LiveGameSubject.getInstance().notifyLoadingBackgroundFinished(true);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable t) {
                                            LogUtil.e("chen", "error = " + t.toString());
                                        }
                                    });
                        }
                        // Returning true never cancels the current draw pass.
                        return true;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public LiveGamePresenter initPresenter() {
        return new LiveGamePresenter();
    }

    //获得礼物下载状态的Service(Service与Activity异步)
    private void doBindLiveService() {
        // Binds with BIND_AUTO_CREATE, so the service is created if needed, and marks the flag
        // before the connection arrives.
        if (!isBoundLiveService) {
            bindService(new Intent(LiveGamePlayerActivity.this, BoboLiveService.class), mLiveServiceConnection, Context.BIND_AUTO_CREATE);
            isBoundLiveService = true;
        }
    }

    //解绑(Service与Activity异步)
    private void doUnBindLiveService() {
        // The unbind happens whenever bindService was called, even before the connection
        // arrives. Exceptions thrown by unbindService are swallowed.
        if (isBoundLiveService) {
            try {
                unbindService(mLiveServiceConnection);
                isBoundLiveService = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isRequestLogin() {
        // Re-reads the login state in case the user has logged in since, without reloading the
        // room. Returns true after opening the login screen when still logged out; callers should
        // then skip the action.
        if(!isUserLogin){
            isUserLogin = UserConstant.isLogin();
        }
        if (!isUserLogin) {
            startActivity(new Intent(LiveGamePlayerActivity.this, ClassUtil.getLoginActivityClass()));
            return true;
        }
        return false;
    }

    @Override
    public void sendLiveMessage(String text) {
        //不能发公屏
        if (mUserLevel < 3 && mLiveBundle.liveState.equals("3")) {
            ToastUtil.show(AppContext.mContext, "只有3级以上用户才能在回放时发言");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_parcel_text_message", new BoboTextMessage(mUserId, text, mUserNickname, mUserLevel, mUserAuthority));
        Message msg = mChatHandler.obtainMessage(3001);
        msg.setData(bundle);
        msg.sendToTarget();
        sendChatMessage(text);
    }

    @Override
    public void sendPrivateLiveMessage(String msg) {
        // Goes through mChatHandler as code 4007. That case sends it to the server and notifies
        // listeners.
        BoboTextMessage textMessage = new BoboTextMessage(mUserId, msg, mUserNickname, mUserLevel, mUserAuthority);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_parcel_text_message", textMessage);
        Message message = mChatHandler.obtainMessage(4007);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public ArrayList<BoboChatroomMember> getBoboChatMemberList() {
        // Sorts the live list in place with MembersCompartor and returns it, not a copy. Callers
        // see later joins and leaves.
        Collections.sort(mChatroomMembers, mMembersCompartor);
        return mChatroomMembers;
    }

    @Override
    public Bitmap getBluredBitmap() {
        if (mBluredBitmap == null || mBluredBitmap.isRecycled()) {
            return null;
        }
        return mBluredBitmap;
    }

    @Override
    public Bitmap getUnBluredBitmap() {
        if (mUnBluredBitmap == null || mUnBluredBitmap.isRecycled()) {
            return null;
        }
        return mUnBluredBitmap;
    }

    @Override
    public void requestSendRedPacket(RedBagEnity enity) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("from_user_nick", mUserNickname);
        params.put("from_user_avatar", mUserAvatarl);
        params.put("user_level", mUserLevel + "");
        params.put("anchor_name", mAnchorNickName);
        params.put("to_type", enity.getTo_type() + "");
        params.put("to_id", mRoomId);
        params.put("to_user", enity.getTo_user());
        LogUtil.i("chen", "to_user=" + enity.getTo_user());
        params.put("kind", "1");
        params.put("money", enity.getTotal_value() + "");
        params.put("count", enity.getCount() + "");
        params.put("text", enity.getText());
        presenter.requestSendRedPacket(params);
    }

    @Override
    public void requestObtainRedPacket(RedBagEnity enity) {
        Map<String, String> params = new HashMap<>();
        params.put("packetid", enity.getPacket_id() + "");
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        presenter.requestObtainRedPacket(params);
    }

    /**
     * 监听登录成功和自动登录的广播
     */
    private void startLoginReceiver(Activity activity) {
        // Registered from the worker thread without a Handler, so onReceive runs on the main
        // thread.
        mLoginSuccesssReceiver = new LoginSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction(GlobalConstants.ACTION_AUTO_LOGIN);
        activity.registerReceiver(mLoginSuccesssReceiver, filter);
    }

    private void stopLoginReceiver(Activity activity) {
        try {
            activity.unregisterReceiver(mLoginSuccesssReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 发送Message到chatService
     * @param message 向chatService发送message
     * @return 是否发送成功
     */
    @Override
    public boolean sendMsgToRemote(Message message) {
        // Returns false without sending while the chat service is not connected. A RemoteException
        // is printed and also reported as false.
        LogUtil.i(TAG, "@@@@" + message.what);
        if (mService == null) {
            LogUtil.e(TAG, "@@@the service is null, ");
            return false;
        }
        try {
            mService.send(message);
            return true;
        } catch (RemoteException e) {
            // there is nothing special we need to do if the service has crashed
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void updateGameKind(GameStateEntity gameStateEntity) {
        // The two known game kinds are passed on to the game observers. NONE and anything else
        // reset the pages and release the player.
        switch (gameStateEntity.getKind()) {
            case THREE_KINGDOMS:
                LiveGameSubject.getInstance().notifyRoomGameState(gameStateEntity);
                break;
            case GRIP_MONKEY:
                LiveGameSubject.getInstance().notifyRoomGameState(gameStateEntity);
                break;
            case NONE:
            default:
                setStopGameUI();
                releasePlayer();
                break;
        }
        LogUtil.i("chen","updateGameKind");
    }

    @Override
    public void toReport(String reportContent) {
        // Only a confirmation dialog. The button set through setNegativeButton is labelled 确定 and
        // shows a toast chosen by login state; 取消 just closes.
        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("真的要举报主播吗?");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isUserLogin) {
                    ToastUtil.showToast(AppContext.mContext, "举报成功");
                } else {
                    ToastUtil.showToast(AppContext.mContext, "您还没有登录");
                }

            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void allowPlayInMobile(boolean isAllowInMobile) {
        // Only records the viewer's choice in LiveBundle for others to read.
        this.mLiveBundle.isAllowInMobile = isAllowInMobile;
    }

    @Override
    public List<LiveGiftEntity> getGiftList() {
        // Returns the list from responseGift, which is the cached copy until a fresh list has been
        // saved. Null means neither is available yet.
        if (responseGift == null) {
            return null;
        }
        return responseGift.getProduct_list();
    }

    @Override
    public LiveBundle getLiveBundle() {
        return mLiveBundle;
    }

    @Override
    public void requestAddFollow(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", mAnchorId);
        presenter.requestAddFollow(params);
    }

    @Override
    public void requestDelFollow(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", mAnchorId);
        presenter.requestDelFollow(params);
    }

    @Override
    public void requestIsFollow(String followUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", followUserId);
        presenter.requestIsFollow(params);
    }

    @Override
    public void queryAnchorFansTotal(String anchorId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        presenter.queryAnchorFansTotal(params);
    }

    @Override
    public void queryAnchorInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("anchor","true");
        presenter.queryAnchorInfo(params);
    }

    @Override
    public void queryUserAccountBalance() {
        // Tourists have no balance to show, so nothing is sent for them.
        if(!isUserLogin){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("userid",UserConstant.getUserId());
        params.put("sessid",UserConstant.getSeesionId());
        presenter.queryUserAccountBalance(params);
    }

    @Override
    public void requestRecbeam() {
        Map<String,String> params = new HashMap<>();
        params.put("userid",UserConstant.getUserId());
        params.put("sessid",UserConstant.getSeesionId());
        params.put("roomid",mRoomId);
        presenter.requestRecbeam(params);
    }

    @Override
    public void shareAction() {
        // Needs the Builder made from the join reply's share data with a non-blank target URL.
        // Otherwise the request is only logged.
        if(mBBShareBoardBuilder != null && !StringUtil.isBlank(mBBShareBoardBuilder.mTargetUrl)){
            mBBShareBoard.showLiveShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                @Override
                public void onSharedSuccess(String message) {

                }
                @Override
                public void onError() {

                }
            });
        }else{
            LogUtil.e(TAG,"shareUrl == null");
        }
    }

    @Override
    public void requestSendGift(String name_identity, String userid, String gift_id,String giftName, String sumPrice, String lastGiftId, String id, int combo_num) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", userid);
        params.put("anchor_name",mAnchorNickName);
        params.put("user_level",mUserLevel+"");
        params.put("giftid", gift_id);
        params.put("gift_name",giftName);
        params.put("num", combo_num + "");
        params.put("price", sumPrice);
        params.put("roomid", name_identity);
        params.put("send_type", lastGiftId);
        if(id != null && !id.isEmpty()) {
            params.put("prize_gift", "2");
        }
        params.put("sessid", UserConstant.getSeesionId());
        params.put("userid", UserConstant.getUserId());
        params.put("user_name",mUserNickname);
        presenter.requestSendGift(params);
    }

    @Override
    public void requestSendBagGift(String name_identity, String userid, String gift_id, String giftName,String sumPrice, String lastGiftId, int combo_num) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", userid);
        params.put("anchor_name",mAnchorNickName);
        params.put("user_level",mUserLevel+"");
        params.put("giftid", gift_id);
        params.put("gift_name",giftName);
        params.put("num", combo_num + "");
        params.put("price", sumPrice);
        params.put("roomid", name_identity);
        params.put("send_type", lastGiftId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("userid", UserConstant.getUserId());
        params.put("user_name",mUserNickname);
        presenter.requestSendBagGift(params);
    }

    @Override
    public LiveGiftEntity getGiftEntity(String giftId) {
        if (giftId == null) {
            LogUtil.e(TAG, "giftid can not be null!!!");
            return null;
        }
        LiveResponseGiftList responseGiftList = getGiftListFromSP();
        LiveGiftEntity liveGiftEntity = null;
        if (responseGiftList != null) {
            List<LiveGiftEntity> giftList = responseGiftList.getProduct_list();
            for (LiveGiftEntity gift : giftList) {
                if (gift.getGift_id().equals(giftId)) {
                    liveGiftEntity = gift;
                    break;
                }
            }
        } else {
            LogUtil.w(TAG, "there is not gift list in sp,  queryGiftList Again");
            queryGiftList(1);
        }
        return liveGiftEntity;
    }

    @Override
    public boolean isPlayerReady() {
        return mVirPlayer != null && mVirPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return mVirPlayer != null && mVirPlayer.isPlaying();
    }

    @Override
    public void startPlay() {
       if(mVirPlayer != null){
           mVirPlayer.start();
       }
    }

    @Override
    public void pausePlay() {
        if(mVirPlayer != null){
            mVirPlayer.pause();
        }
    }

    @Override
    public void leaveLiveRoom() {
    }

    @Override
    public void requestApplyShouHu(boolean isFirstBuy, boolean isClickBuy) {
        if (isClickBuy) {
            LiveGameSubject.getInstance().notifyApplyShouHu(true, isFirstBuy, isClickBuy, 0);
        } else {
            this.isFirstBuy = isFirstBuy;
            Map<String,String> params = new HashMap<>();
            params.put("userid", mUserId);
            params.put("sessid", UserConstant.getSeesionId());
            params.put("anchorid",mAnchorId);
            params.put("roomid",mRoomId);
            presenter.requestApplyShouHu(params);
        }
    }

    @Override
    public void reloadLive(boolean isLive) {
    }

    @Override
    public void reloadRoom(String newRoomId, boolean isGame) {
        if (StringUtil.isBlank(newRoomId)) {
            return;
        }
        if(!isGame){
            Intent intent = new Intent(this,LiveNormalPlayerActivity.class);
            intent.putExtra("room_id",newRoomId);
            startActivity(intent);
            finish();
        } else {
            if (mLiveGameChatFragment != null) {
                // A fresh chat fragment replaces page 1, so the new room starts with an empty chat
                // view.
                mLiveGameChatFragment = LiveGameChatFragment.newInstance(mRoomBundle);
                if (fragments.size() == 2 && fragments.get(0) instanceof LiveGameEmptyViewPager) {
                    mViewPager.setCurrentItem(1);
                    fragments.remove(1);
                    fragments.add(mLiveGameChatFragment);
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
                // Leaves the old room before mRoomId changes, because requestLeaveRoom needs the
                // old id. The calling thread then blocks for 300 ms.
                presenter.requestLeaveRoom(mRoomId);
                mRoomId = newRoomId;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                if (mVirPlayer.isPlayable()) {
                    pausePlay();
                    stopPlayer();
                }
                // Tells the chat service the new room and rejoins it. isFirstLoadedPlayer is now
                // false, so the join reply loads the new room's live URL.
                enterRoom();
                loadRoomInfo();
            }
        }
    }

    @Override
    public void reportCommentBack(RetrofitResponse<Object> response) {
    }

    @Override
    public void sendObtainRedPacket(RedbagObatainInfo info) {
        // Code 10 sends the obtain result to the chat service, under the same bundle key as the
        // room packet list.
        Message message = new Message();
        message.what = 10;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_red_bag_enity", info);
        message.setData(bundle);
        sendMsgToRemote(message);
    }

    @Override
    public boolean isAppliedShouhu(boolean isAlwaysApply) {
        // Returns true only when the authority check passes and isAlwaysApply is false. In every
        // other case the apply dialog opens with the anchor data and the method returns false.
        if(UserAuthority.checkShouhuAuthority(mUserAuthority) && !isAlwaysApply){
            return true;
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("anchor_user_id" ,mAnchorId);
            bundle.putInt("liveAuthority",mUserAuthority);
            bundle.putInt("anchor_level",mAnchorLevel);
            bundle.putString("anchor_nickname",mAnchorNickName);
            bundle.putString("anchor_avatar",mAnchorAvatar);
            LiveShouHuApplyFragment.newInstance(bundle).show(getSupportFragmentManager(),"live_shouhu_apply_dialog");
        }
        return false;
    }

    @Override
    public void requestSetPrivateMsgReadStatus() {
        // Request 7051 with no response class. Tourists have no mUserSessid from setupRoom, so the
        // session falls back to UserConstant.
        HttpManger hm = getHttpManager();
        Map param = new HashMap<>();
        param.put("userid", mUserId);
        param.put("sessid", StringUtil.isBlank(mUserSessid) ? UserConstant.getSeesionId() : mUserSessid);
        param.put("anchorid", mAnchorId);
        hm.httpRequest(7051,
                param,
                false,
                null,
                false,
                false,
                false);
    }

    @Override
    public int getAuthority() {
        return mUserAuthority;
    }

    @Override
    public RedBagEnity getRedBagEnity() {
        return mRedBagEnity;
    }

    @Override
    public void queryGiftBagList() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", UserConstant.getSeesionId());
        params.put("channel_id", "1");
        params.put("pageindex", "1");
        params.put("pagesize", "1000");
        presenter.queryGiftBagList(params);
    }

    private void doBindService() {
        // Binding happens at most once per bound period. doUnBindService clears the flag.
        if (!mIsBound) {
            bindService(new Intent(LiveGamePlayerActivity.this, BoboChatService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    private void doUnBindService() {
        // The service is unbound whenever bindService was called, even before it has connected.
        // Code 2 is sent with replyTo before the unbind, so it still reaches a connected service.
        if (mIsBound) {
            //Detach our existing connection.
            Message msg = Message.obtain(null, 2);
            msg.replyTo = mMessenger;
            sendMsgToRemote(msg);
            try {
                unbindService(mConnection);
                mIsBound = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 记录IM登录账号
     * @param userid 登录用户的userid
     * @param passwd 登录用户im密码
     */
    private void startBoboChat(String userid, String passwd) {
        // Only stores the IM id and password. It also overwrites mUserId, which later outgoing
        // messages use.
        LogUtil.d(TAG, "em login");
        this.mUserId = userid;
        this.mEmpassword = passwd;
    }

    /**
     * 向chatService发送当前登陆用户信息，包括 userId,nickname,avatar,level,authority,medal等信息
     */
    private void setCurrChatUserInfo() {
        // Code 5 carries the viewer's identity, level, authority and medal flag. It is skipped
        // until the service connects and resent after level or authority changes.
        if (mService != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_user_id", mUserId);
            bundle.putString("key_user_nickname", mUserNickname);
            bundle.putString("key_user_avatar", mUserAvatarl);
            bundle.putInt("key_user_level", mUserLevel);
            bundle.putInt("key_user_authority", mUserAuthority);
            bundle.putBoolean("key_user_medal", UserConstant.getMedal());
            Message msg = Message.obtain(null, 5);//activity向chatService发送的信息
            msg.setData(bundle);
            sendMsgToRemote(msg);
        }
    }

    @Override
    public void sendChatMessageBack(RetrofitResponse<Object> response) {
        // A 202 starts auto-login. Its broadcast, ACTION_AUTO_LOGIN, makes LoginSuccessReceiver
        // call loadRoomInfo.
        if( response!= null ){
            if (response.getHeader() != null && response.getHeader().getRetStatus() == 202){
                startAutoLoginService();
            }
        }
    }

    @Override
    public void requestJoinRoomBack(RetrofitResponse<LiveResponseUsers> response) {
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            // A null reply retries the same join on the worker thread every 3 seconds until one
            // arrives or the thread is quit.
            mWorkHandler.postDelayed(new Runnable(){//3秒后重试加入房间
                @Override
                public void run() {
                    presenter.requestJoinRoom(mRoomId, getUserId_2(), getSessionId());
                }
            }, 3000);
            return;
        }
        // 202 is only logged and the body is still used. 300 shows the server message and closes
        // the screen.
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
        }else if(resStatus == 300){
            LogUtil.e(TAG, "status=300, msg" + response.getHeader().getRetMessage());
            ToastUtil.showToast(AppContext.mContext, response.getHeader().getRetMessage());
            finish();
            return;
        }

        LiveResponseUsers data = response.getBody();
        if (data != null) {
            // The minimum of 600 applies here; the default 2000 stays otherwise.
            if (data.getPoll_interval() >= 600) {
                getMessageInterval = data.getPoll_interval();
            }
            if (data.getShare() != null) {
                // Built only when the reply carries share data. Without it, shareAction refuses to
                // open the share board.
                mBBShareBoardBuilder = new BBShareBoard.Builder().setTargetUrl(data.getShare().getUrl())
                        .setShareContent(data.getShare().getContent())
                        .setShareImage(data.getShare().getImage())
                        .setSharedTitle(data.getShare().getTitle());
              } else {
                LogUtil.e(TAG, "share == null");
            }
            mOriginMoviePath = data.getLiveurl();
            // If the surface callback already started the stream from the intent's video_path, it
            // set isFirstLoadedPlayer and the player is not loaded again here. The flag is then
            // cleared, so any later join loads the room's live URL. Later joins come from an auto-login
            // broadcast or reloadRoom. The flag is volatile because the surface callback writes it
            // and this callback reads it.
            if (!isFirstLoadedPlayer) {
                loadPlayer(mOriginMoviePath);
            }
            isFirstLoadedPlayer = false;

            // Runs after the player load so the stream starts before room setup.
            setupRoom(data);
        }

    }

    @Override
    public void requestIMLoginAccountBack(RetrofitResponse<LiveEMPsdEntity> response) {
        // Also retried every 3 seconds on a null reply. 202 and 300 stop without storing a
        // password.
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            mWorkHandler.postDelayed(new Runnable(){//3秒后重试
                @Override
                public void run() {
                    presenter.requestIMLoginAccount();
                }
            }, 3000);
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        } else if(resStatus == 300){
            LogUtil.e(TAG, "status=300, msg" + response.getRetMessage());
            return;
        }
        // The password is stored globally before startBoboChat records it with the logged-in user
        // id.
        String passwd = response.getBody().getPasswd();
        UserConstant.putEMpassword(passwd);
        startBoboChat(UserConstant.getUserId(), passwd);
    }

    @Override
    public void requestTouristIMLoginAccountBack(RetrofitResponse<TouristUserEntity> response) {
        // Only a 200 reply with a body continues. It saves the tourist account and a timestamp,
        // joins the room with the new id and session, and records the IM credentials. Other
        // outcomes are logged with no retry.
        if (response !=  null) {
            TouristUserEntity entity = response.getBody();
            if (entity != null) {
                int resStatus = response.getHeader().getRetStatus();
                if (resStatus == 200) {
                    LogUtil.i("@@@TEST: tourist: ", entity.getUserid());
                    LiveSpUtil.saveTouristAccount(entity.getUserid(), entity.getPasswd(), entity.getSessid());
                    LiveSpUtil.saveTouristLeaveRoomTimestamp(System.currentTimeMillis());
                    presenter.requestJoinRoom(mRoomId, entity.getUserid(), entity.getSessid());
                    startBoboChat(entity.getUserid(), entity.getPasswd());
                } else {
                    LogUtil.e(TAG, "error response: " + resStatus);
                }
            }
        }
    }

    @Override
    public void queryGiftListBack(RetrofitResponse<LiveResponseGiftList> response) {
        // A null reply re-queries page 1 at once, with no delay.
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            queryGiftList(1);
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }else if(resStatus == 300){
            LogUtil.e(TAG, "status=300, msg" + response.getRetMessage());
            return;
        }
        final LiveResponseGiftList data = response.getBody();
        // Saving parses the cache and writes JSON, so it runs on the worker thread.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                saveGiftListToSP(data);
            }
        });
    }

    @Override
    public void queryLiveRoomMembersBack(RetrofitResponse<LiveResponseRoomData> response) {
        // 300 and 202 replies are logged and leave the member data as loadRoomInfo cleared it.
        if (response == null) {
            LogUtil.e("@live", "queryLiveRoomMembersBack response is null");
            return;
        }
        String resMsg = response.getHeader().getRetMessage();
        int resStatus = response.getHeader().getRetStatus();
        LogUtil.i(TAG, " status:" + resStatus + "  msg:" + resMsg);
        if(resStatus == 300){
            LogUtil.e(TAG, "resStatus: " + resStatus + "   msg" + resMsg);
            return;
        }
        if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }
        final LiveResponseRoomData data = response.getBody();
        if (data != null) {
            // Keeps the reply's LiveResponseMembers. Its member list becomes mChatroomMembers
            // below, so both refer to one list.
            mResponseMembers = data.getData();//它是获取LiveResponseMembers引用
            ArrayList<BoboChatroomMember> members = data.getData().getMember();
            ArrayList<String> visitor = data.getData().getVisitor();
            // 去除首个成员（主播）
            if (members.size() > 0) {
                // Drops the first entry, which the existing comment marks as the anchor, before
                // checking the next one.
                members.remove(0);
            }
            if (members.size() > 0) {
                // After that removal, the entry now first sets the mute flag when its type is 5
                // and, for logged-in viewers, the medal flag.
                BoboChatroomMember info = members.get(0);
                if (info != null) {
                    if (info.getType() == 5){
                        mLiveBundle.muted = true;
                        ToastUtil.show(this, getResources().getString(R.string.you_have_been_prohibit_words));
                    }
                    else {
                        mLiveBundle.muted = false;
                    }
                    if (isUserLogin) {
                        UserConstant.putMedal(info.isMedal());
                    }
                }
            }


            // 将 游客加入到 data.getMember()
            if (visitor != null && visitor.size() > 0) {
                // Each visitor id becomes a level-0 member with an empty avatar, a nickname of 游客
                // plus a 6-digit value from RandomUtils, and type and authority 0. Visitors are
                // appended after the registered members.
                for (int i = 0; i < visitor.size(); i++) {
                    BoboChatroomMember member = new BoboChatroomMember();
                    member.setUserid(visitor.get(i));
                    member.setNickname("游客" + RandomUtils.getRandomNumbersZero(6));
                    member.setLevel(0);
                    member.setAvatar("");
                    member.setType(0);
                    member.setAuthority(0);
                    members.add(member);
                }
            }
            mResponseMembers.setMember(members);
            mChatroomMembers = mResponseMembers.getMember();
            //更新直播间成员消息，展示面板

            LogUtil.i(TAG, "chao Flag 3");
            LiveGameSubject.getInstance().notifyMembersChanged();
            // Follow state comes from this reply, and the whole bundle is broadcast after the
            // member-change notice.
            mLiveBundle.isAnchorFollowed = data.getData().isfollow();
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
            LogUtil.i(TAG, "isFollow: " + mLiveBundle.isAnchorFollowed);
        }

    }

    @Override
    public void queryOtherRoomInfoBack(RetrofitResponse<LiveResponseOtherRoomInfo> response) {
        if (response == null) {
            return;
        }
        LiveResponseOtherRoomInfo data = response.getBody();
        if (data != null) {
            if (data.getPacket_list() != null && data.getPacket_list().size() > 0) {
                LiveResponseRedPacketData liveResponseRedPacketData = new LiveResponseRedPacketData();
                liveResponseRedPacketData.setData(data.getPacket_list());
                sendCurrentRoomRedPacket(liveResponseRedPacketData);
            }
            if (data.getPrize_info() != null) {
                LiveGameSubject.getInstance().notifyLotteryDraw(data.getPrize_info(),false,false);
            }
            if(data.getBobo_prize() != null){
                LiveGameSubject.getInstance().notifyLotteryDraw(data.getBobo_prize(),true,false);
            }
            if (data.getIs_message() == 1) {
                mLiveBundle.isNewPrivateMsgExist = true;
            }
        }

    }

    @Override
    public void requestSendGiftBack(RetrofitResponse<LiveResponseSendingGift> response) {
        // Refreshes the balance before checking the reply, so it runs on failures and null replies
        // too.
        queryUserAccountBalance();//查询用户账额
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            ToastUtil.show(this, "扣费失败!");
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 300) {
            LogUtil.e(TAG, "status=300, msg" + response.getRetMessage());
            ToastUtil.show(this, "赠送失败!");
            return;
        }
        if (resStatus == 202) {
            ToastUtil.show(this, "赠送失败!请稍后重试~");
            return;
        }
        if (resStatus == 200) {
            LiveResponseSendingGift data = response.getBody();
            if (data == null) {
                LogUtil.e(TAG, "response sending gift body is null");
            }
        }
    }

    @Override
    public void requestSendBagGiftBack(RetrofitResponse<LiveResponseSendingGift> response) {
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            ToastUtil.show(this, "赠送失败!");
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 300) {
            LogUtil.e(TAG, "send gift failure!");
            ToastUtil.show(this, "赠送失败!");
            return;
        }
        if (resStatus == 202) {
            ToastUtil.show(this, "赠送失败!请稍后重试~");
            return;
        }
        if (resStatus == 200) {
            LogUtil.d(TAG, "send gift successful!!!");
            LiveResponseSendingGift data = response.getBody();
            if (data != null) {
                LogUtil.d(TAG, "responseGift: " + data);
            }else {
                LogUtil.e(TAG, "response sending gift body is null");
            }
        }
    }

    @Override
    public void queryGiftBagListBack(RetrofitResponse<LiveResponseGiftList> response) {
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 202) {
            LogUtil.e(TAG, "session is overdue");
            return;
        }else if(resStatus == 300){
            LogUtil.e(TAG, "status=300, msg" + response.getRetMessage());
            return;
        }
        LiveResponseGiftList data = response.getBody();
        if (data != null && data.getProduct_list() != null) {
            LiveGameSubject.getInstance().notifyUpdateGiftBagList(data);
        }
    }

    @Override
    public void requestAddFollowBack(RetrofitResponse<Object> response) {
        if (response == null) {
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 200) {
            //发送关注信息
            ToastUtil.show(this, "关注成功");
            if (!mLiveBundle.isAnchorFollowed) {
                mLiveBundle.anchorFansTotal += 1;
            }
            mLiveBundle.isAnchorFollowed = true;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        }
    }

    @Override
    public void requestDelFollowBack(RetrofitResponse<Object> response) {
        if (response == null) {
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (resStatus == 200) {
            //发送取消关注信息
            ToastUtil.show(this, "取消关注成功");
            if(mLiveBundle.isAnchorFollowed){
                mLiveBundle.anchorFansTotal -= 1;
            }
            mLiveBundle.isAnchorFollowed = false;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        }
    }

    @Override
    public void requestIsFollowBack(RetrofitResponse<Object> response) {
        if (response == null) {
            LogUtil.e(TAG, "response is null");
            //发送没有关注的状态
            mLiveBundle.isAnchorFollowed = false;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
            return;
        }
        int resStatus = response.getHeader().getRetStatus();
        if (UserConstant.getUserId().equals(mAnchorId)) {
            mLiveBundle.isAnchorFollowed = false;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        } else if (resStatus == 200) {
            //有关注过
            LogUtil.v(TAG, "has followed");
            mLiveBundle.isAnchorFollowed = true;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        } else {
            //发送未关注的状态
            mLiveBundle.isAnchorFollowed = false;
            LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        }
    }

    @Override
    public void queryUserAccountBalanceBack(RetrofitResponse<LiveResponseUserBalance> response) {
        if (response == null) {
            return;
        }
        if (response.getHeader().getRetStatus() != 200) {
            return;
        }
        LiveResponseUserBalance entity = response.getBody();
        if (entity == null) {
            return;
        }
        LiveResponseUserBalance.BalanceDetails balance = entity.getBalance();
        if (balance == null) {
            return;
        }
        mLiveBundle.userSeedNum = balance.getAccount();
        mLiveBundle.userSunshineNum = balance.getBeam();
        LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
        GameSubject.getInstance().notifyObservers(mLiveBundle);
    }

    @Override
    public void queryAnchorFansTotalBack(RetrofitResponse<LiveFollowedEntity> response) {
        if (response == null) {
            LogUtil.e("@live", "queryAnchorFansTotalBack response is null");
            return;
        }
        if (response.getHeader().getRetStatus() != 200) {
            return;
        }
        LiveFollowedEntity entity = response.getBody();
        if (entity == null) {
            return;
        }
        mLiveBundle.anchorFansTotal = entity.getFuns_count();
        LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
    }

    @Override
    public void queryAnchorInfoBack(RetrofitResponse<LiveAnchorDetailsEntity> response) {
        if (response == null) {
            LogUtil.e("@live", "queryAnchorInfoBack response is null");
            return;
        }
        if (response.getHeader().getRetStatus() != 200) {
            return;
        }
        LiveAnchorDetailsEntity entity = response.getBody();
        if (entity == null) {
            return;
        }
        mLiveBundle.anchorSeedNum = entity.getSeed();
        mLiveBundle.anchorSunshineNum = entity.getBeam();
        mLiveBundle.anchorFansTotal = entity.getFans();
        mLiveBundle.anchorLevel = entity.getLvl();
        mLiveBundle.anchorExpRange = entity.getReg();
        mLiveBundle.anchorExp = entity.getExp();
        mLiveBundle.anchorExperienceRatio = entity.getPer();
        LiveGameSubject.getInstance().notifyObservers(mLiveBundle);
    }

    @Override
    public void queryUserInfoBack(RetrofitResponse<UserInfoEntity> infoEntity) {
        if(infoEntity != null){
            String resMsg = infoEntity.getHeader().getRetMessage();
            int resStatus = infoEntity.getHeader().getRetStatus();
            if(resStatus == 300){
                LogUtil.e("TAG",resMsg);
            }else if(resStatus == 200){
                UserInfoEntity entity = infoEntity.getBody();
                if (entity != null) {
                    UserConstant.putUserLevel(entity.getLvl());
                    mUserLevel = entity.getLvl();
                    setCurrChatUserInfo();
                }
            }
        }
    }

    @Override
    public void requestRecbeamBack(RetrofitResponse<Object> header) {
        if (header == null) {
            return;
        }
        int resStatus = header.getHeader().getRetStatus();
        if(resStatus == 300){
            return;
        }
        if (resStatus == 202) {
            return;
        }
        if(resStatus == 200) {
            queryUserAccountBalance();
        }

    }

    @Override
    public void requestSendRedPacketBack(RetrofitResponse<Object> response) {
        if (response != null) {
            int status = response.getHeader().getRetStatus();
            if (status == 200) {
                ToastUtil.showToast(AppContext.mContext, "红包发送成功");
            } else {
                ToastUtil.showToast(this, "红包发送失败，请重试！");
            }
        } else {
            ToastUtil.showToast(this, "红包发送失败，请重试！");
        }
    }

    @Override
    public void requestObtainRedPacketBack(RetrofitResponse<RedbagObatainInfo> response) {
        if (response != null) {
            RedbagObatainInfo obtainInfo = response.getBody();
            int status = response.getHeader().getRetStatus();
            LogUtil.i("chen", "retStatus=" + status);
            if (status == 200) {
                queryUserAccountBalance();
                sendObtainRedPacket(obtainInfo);
                LiveGameSubject.getInstance().notifyObtainedRedPacket(obtainInfo, 200);
            } else if (status == 301) {
                sendObtainRedPacket(obtainInfo);
                LiveGameSubject.getInstance().notifyObtainedRedPacket(obtainInfo, 301);
            } else if (status == 302) {
                sendObtainRedPacket(obtainInfo);
                LiveGameSubject.getInstance().notifyObtainedRedPacket(obtainInfo, 302);
            } else {
                RedbagObatainInfo info = new RedbagObatainInfo();
                info.setPacket_id(0);
                info.setValue(0);
                sendObtainRedPacket(info);
                LiveGameSubject.getInstance().notifyObtainedRedPacket(info, 0);
                ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.network_error));
            }
        } else {
            RedbagObatainInfo info = new RedbagObatainInfo();
            info.setPacket_id(0);
            info.setValue(0);
            sendObtainRedPacket(info);
            LiveGameSubject.getInstance().notifyObtainedRedPacket(info, 0);
            ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.network_error));
        }
    }

    @Override
    public void requestApplyShouHuBack(RetrofitResponse<Object> response) {
        if(response != null){
            if(response.getHeader().getRetStatus()== 200){
                mUserAuthority = 15;
                mRoomBundle.putInt("liveAuthority",mUserAuthority);
                LiveGamePlayerActivity.this.setCurrChatUserInfo();
                LiveGameSubject.getInstance().notifyApplyShouHu(true,isFirstBuy,false,mUserAuthority);
            }else{
                LiveGameSubject.getInstance().notifyApplyShouHu(false,isFirstBuy,false,0);
            }
        }
    }

    @Override
    public void requestPrivateMsgListBack(RetrofitResponse<PrivateChatMsgList> response) {
        if (response != null) {
            if (response.getHeader().getRetStatus() == 200) {
                try {
                    ArrayList<BoboTextMessage> boboTextMessages =
                            PrivateMsgTranfor.privateChatMsgListTranforToBoboTextMsg(response.getBody());
                        LiveGameSubject.getInstance().notifyPrivateMsgListArrived(boboTextMessages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void getStateBack(RetrofitResponse<GameStateEntity> response) {
        if(response != null && response.getBody() != null
                && response.getBody().getKind().equals(FragmentCreateEnum.NONE)){
            releasePlayer();
            setStopGameUI();
        }
    }

    /**
     * 以硬解模式加载直播流
     * @param moviePath 启动直播流的地址
     */
    private void loadPlayer(String moviePath) {
        // Always reloads in hard-decode mode.
        loadPlayer(moviePath, PlayerConstants.DecodeMode.DECODE_HARD_MORE.getValue());
    }

    private void loadPlayer(String liveMoviePath, int decodeModeValue) {
        if (liveMoviePath == null) {
            LogUtil.e(TAG, "@Player@ live Path can not be null");
            return;
        }
        LogUtil.i(TAG, "start @Player@" + liveMoviePath);
        // mMoviePath records the last path loaded. The decode mode is written into the shared
        // config object before loading, and playback itself starts when PlayerHandler gets code
        // 114.
        mMoviePath = liveMoviePath;
        mPlayerConfig.setDecodeMode(PlayerConstants.DecodeMode.valueOf(decodeModeValue));
        mVirPlayer.load(mMoviePath);
    }

    /**
     * stop keeps the player for a later load, as reloadRoom needs. releasePlayer below is used for
     * teardown and game end.
     */
    private void stopPlayer(){
        if (mVirPlayer != null) {
            LogUtil.d(TAG, "@Player@  stopPlayer");
            mVirPlayer.stop();
        }
    }

    private void releasePlayer() {
        if (mVirPlayer != null) {
            LogUtil.d(TAG, "@Player@  releasePlayer");
            mVirPlayer.release();
        }
    }

    /**
     * Holds the activity weakly and runs on the main Looper, so player events touch views on the
     * UI thread.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<LiveGamePlayerActivity> weakReference;
        private Bundle bundle = new Bundle();

        public PlayerHandler() {
        }

        public PlayerHandler(LiveGamePlayerActivity activity) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<LiveGamePlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null) {
                LogUtil.e(TAG, "WeakReference<MainActivity> is null");
                return;
            }
            LiveGamePlayerActivity activity = weakReference.get();
            switch (msg.what) {
                // Starts playback and resizes the view for the page on screen, now with real video
                // dimensions instead of the 1.33 fallback.
                case 114:
                    // 视频开始
                    activity.startPlay();
                    activity.mGLView.setVideoDisplayType(PlayerConstants.DisplayMode.NORMAL.getValue());
                    int videoWidth = activity.mVirPlayer.getVideoWidth();
                    int videoHeight = activity.mVirPlayer.getVideoHeight();
                    LogUtil.i(TAG, "MSG_START_VIDEO, videoWidth:" + videoWidth + "  h: " + videoHeight);
                    if (activity.mViewPager != null && activity.mViewPager.getCurrentItem() == 0) {
                        activity.resetGlViewSizeIfNeed(true, videoWidth, videoHeight);
                    } else {
                        activity.resetGlViewSizeIfNeed(false, videoWidth, videoHeight);
                    }
                    break;
                case 129:
                    LogUtil.d(TAG, "MSG_ON_SEEK_COMPLETE");
                    break;
                case 115:
                    LogUtil.e(TAG, "MSG_VIDEO_END");
                    break;
                case HANDLER_MESSAGE_HIDE_PLAYER_VIEW:
                    // Clears any other queued copies of this message.
                    removeMessages(HANDLER_MESSAGE_HIDE_PLAYER_VIEW);
                    break;
                case 126:
                    LogUtil.i(TAG, "播放器准备中...............");
                    break;
                case 119:
                    // 视频尺寸变化
                    bundle = msg.getData();
                    bundle.getInt("width");
                    bundle.getInt("height");
                    break;
                case 120:
                    bundle = msg.getData();
                    LogUtil.i(TAG, "onInfo: " + "what:" + bundle.getInt("what") + " extra:" + bundle.getInt("extra"));
                    break;
                case 116:
                    // 播放错误
                    bundle = msg.getData();
                    // Only logs the error codes; nothing retries or reloads.
                    LogUtil.e("TAG_ERROR", "what:" + bundle.getInt("what") + ",extra:" + bundle.getInt("extra"));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Inner class, so it can finish this activity directly. A plain login makes it send code 4 and
     * close the screen; an auto-login reloads the room.
     */
    public class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("login_success")) {
                sendMsgToRemote(Message.obtain(null, 4));
                finish();
            } else if (intent.getAction().equals(GlobalConstants.ACTION_AUTO_LOGIN)) {
                LogUtil.d(TAG, "handle receive auto login");
                loadRoomInfo();
            }
        }
    }

    /**
     * Main-thread handler for chat-service replies and local echoes, holding the activity weakly
     * and ignoring messages once it is gone.
     */
    private static class BoboChatRoomHandler extends Handler {
        private WeakReference<LiveGamePlayerActivity> mWeakReference;

        public BoboChatRoomHandler(LiveGamePlayerActivity activity) {
            mWeakReference = new WeakReference<LiveGamePlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }

            LiveGamePlayerActivity activity = mWeakReference.get();
            switch (msg.what) {
                // Bundles from another process need the class loader set before getParcelable can
                // rebuild the message.
                case 3001:
                    LogUtil.i(TAG, "MSG_NEW_BOBOMESSAGE");
                    Bundle bundle = msg.getData();
                    bundle.setClassLoader(BoboTextMessage.class.getClassLoader());
                    BoboTextMessage textMessage = bundle.getParcelable("key_parcel_text_message");
                    // Level 3 and above always shows, and lower levels only show when liveState is
                    // "2". Nicknames are passed through PhoneNumberUtils.hidePhoneNumber2 before
                    // display.
                    if (textMessage != null && (textMessage.getUserLevel() >= 3 ||
                            textMessage.getUserLevel() < 3 && activity.mLiveBundle.liveState.equals("2"))
                            ) {
                        LogUtil.i(TAG, "@@@@" + textMessage.getFromNick() + "   from:" + textMessage.getFrom() + "  level:" + textMessage.getUserLevel());
                        LiveChatMessageEntity entity = activity.mDataTransform.transformChatMessage(textMessage);
                        entity.setUserNickname(PhoneNumberUtils.hidePhoneNumber2(entity.getUserNickname()));
                        if(!StringUtil.isBlank(activity.mGuardName)) {
                            entity.setGuardName(activity.mGuardName);
                        }
                        // The anchor's own messages get type 7 and no guard name, even after the
                        // guard name was applied above.
                        if (activity.mAnchorId != null && activity.mAnchorId.equals(textMessage.getFrom())) {
                            // 对主播发言增加特殊标记
                            entity.setMsgType(7);
                            entity.setGuardName(null);
                        }
                        LogUtil.d("Livetest:MSG_NEW_BOBOMESSAGE", entity.getContent()+"  authority="+entity.getAuthority());
                        LiveGameSubject.getInstance().notifyMessageArrived(entity);
                    }
                    break;
                case 3002:
                    LogUtil.i(TAG, "MSG_NEW_BOBOGIFT");
                    bundle = msg.getData();
                    bundle.setClassLoader(BoboGiftItem.class.getClassLoader());
                    BoboGiftItem giftItem = bundle.getParcelable("key_parcel_new_gift");
                    if (giftItem != null) {
                        LiveGameSubject.getInstance().notifyGiftArrived(giftItem);
                    }
                    break;

                // Members with a null or empty nickname, the anchor and members already in the
                // list are ignored. Only a real addition notifies listeners.
                case 4001:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONEIN");
                    bundle = msg.getData();
                    bundle.setClassLoader(BoboChatroomMember.class.getClassLoader());
                    BoboChatroomMember memberIn = bundle.getParcelable("key_parcel_member_in");
                    if (memberIn != null && memberIn.getNickname() != null && !memberIn.getNickname().isEmpty()) {
                        //新增加进入成员 Chat fragment
                        if (!memberIn.getUserid().equals(activity.mAnchorId)) { // 主播不加入在线成员列表
                            if (!activity.mChatroomMembers.contains(memberIn)) {
                                // 将成员加入在线列表
                                activity.mChatroomMembers.add(memberIn);
                                // 通知Chat 人数有变化
                                LiveGameSubject.getInstance().notifyMemberAccessRoom(true, memberIn);
                            }
                            LogUtil.i(TAG, "someone in: " + memberIn);
                        }

                    }
                    break;
                // Removes the first member with the leaving id and notifies listeners.
                case 4002:
                    LogUtil.d(TAG, "MSG_CHATROOM_CHANGE_SOMEONELEFT");
                    bundle = msg.getData();
                    String leftUserId = bundle.getString("key_parcel_member_left");
                    if (!activity.mChatroomMembers.isEmpty()) {
                        for (BoboChatroomMember member : activity.mChatroomMembers) {
                            if (member.getUserid().equals(leftUserId)) {
                                // The break right after removal keeps the for-each loop from
                                // iterating a list it has just changed, which would throw
                                // ConcurrentModificationException.
                                activity.mChatroomMembers.remove(member);
                                // 通知Chat 人数有变化
                                LiveGameSubject.getInstance().notifyMemberAccessRoom(false, member);
                                LogUtil.i(TAG, "someone left: " + member);
                                break;
                            }
                        }
                    }
                    break;
                // 禁言和解除禁言
                case 1005:
                    // Codes 1005 and 1006 set and clear the same muted flag that the members reply
                    // sets from member type 5.
                    LogUtil.d(TAG, "***live MSG_CM_MUTED***");
                    ToastUtil.show(activity, activity.getResources().getString(R.string.you_have_been_prohibit_words));
                    LogUtil.e(TAG, "您已被禁言");
                    activity.mLiveBundle.muted = true;
                    LogUtil.i("Livetest:user be muted!", "LiveNormalActivity");
                    break;
                case 1006:
                    LogUtil.d(TAG, "解除禁言");
                    activity.mLiveBundle.muted = false;
                    ToastUtil.show(activity, activity.getResources().getString(R.string.you_can_talk_again));
                    break;
                case 3003:
                    break;
                // Live has turned into replay. It resets the game pages, stores liveState "3" in
                // both bundles, marks the replay and loading state, releases the player and sends
                // an empty game state.
                case 3005:
                    // 直播转回放
                    activity.setStopGameUI();//重置游戏场景
                    activity.mLiveBundle.liveState = "3";
                    activity.mRoomBundle.putString("anchor_room_live_state", activity.mLiveBundle.liveState);
                    activity.mLiveBundle.isLiveToReplay = true;
                    activity.mLiveBundle.showLiveLoading = LiveBundle.LoadingState.SHOW;
                    LogUtil.i("chen","MSG_LIVE_REPLAY");
                    activity.releasePlayer();
                    GameSubject.getInstance().notifyGameStateChange("");
                    break;
                /** 接受红包*/
                case 4004:
                    // Stored for getRedBagEnity with the sender's nickname passed through
                    // hidePhoneNumber2, then announced.
                    if (msg.getData() != null) {
                        bundle = msg.getData();
                        if (bundle == null) {
                            return;
                        }
                        bundle.setClassLoader(RedBagEnity.class.getClassLoader());
                        activity.mRedBagEnity = (RedBagEnity) bundle.getParcelable("key_parcel_redbag_enity");
                        activity.mRedBagEnity.setFrom_user_nick(PhoneNumberUtils.hidePhoneNumber2(activity.mRedBagEnity.getFrom_user_nick()));
                        LiveGameSubject.getInstance().notifyGetRedPacket();
                    }
                    break;
                // A claimed packet becomes a chat line with the nickname passed through
                // hidePhoneNumber2.
                case 4005://领取红包后在聊天区显示
                    LogUtil.i(TAG, "领取红包显示");
                    bundle = msg.getData();
                    bundle.setClassLoader(RedbagObatainInfo.class.getClassLoader());
                    RedbagObatainInfo redbagObatainInfo = bundle.getParcelable("key_parcel_redbag_obatin");
                    if (redbagObatainInfo != null) {
                        LogUtil.i(TAG, "@@@@" + redbagObatainInfo.getNickname() + "   from:" + redbagObatainInfo.getFromUserNick() + "  level:");
                        LiveChatMessageEntity entity = activity.mDataTransform.transformRedPacketMessage(redbagObatainInfo);
                        entity.setUserNickname(PhoneNumberUtils.hidePhoneNumber2(entity.getUserNickname()));
                        LiveGameSubject.getInstance().notifyMessageArrived(entity);
                    }
                    break;
                /**顶部滚播发送*/
                case 4006:
                    // The marquee entity is passed on as it is, without a null check.
                    if (msg.getData() != null) {
                        bundle = msg.getData();
                        if (bundle == null) {
                            return;
                        }
                        LogUtil.i("chen", "顶部走马灯广播");
                        bundle.setClassLoader(ChatroomBroadcastEntity.class.getClassLoader());
                        ChatroomBroadcastEntity chatroomBroadcastEntity = bundle.getParcelable("key_parcel_broadcast");
                        LiveGameSubject.getInstance().notifySendBroadcast(chatroomBroadcastEntity);
                    }
                    break;

                // Reached from sendPrivateLiveMessage. requestSendPrivateMsg uploads only the
                // viewer's own messages, and every message is announced.
                case 4007:
                    LogUtil.i("sheng", "MSG_NEW_PRIVATE_MESSAGE");
                    //私聊效果
                    bundle = msg.getData();
                    bundle.setClassLoader(BoboTextMessage.class.getClassLoader());
                    BoboTextMessage boboTextMessage = bundle.getParcelable("key_parcel_text_message");
                    activity.requestSendPrivateMsg(boboTextMessage);
                    LiveGameSubject.getInstance().notifyPrivateMsgArrived(boboTextMessage);
                    break;
                /**抽奖*/
                case 4011:
                    // Only a non-negative current seed is announced, with its URL cleared and the
                    // same flags used for the bobo_prize object.
                    if (msg.getData() != null) {
                        bundle = msg.getData();
                        if (bundle == null) {
                            return;
                        }
                        bundle.setClassLoader(LotteryDrawEntity.class.getClassLoader());
                        LotteryDrawEntity lotteryDrawEntity = bundle.getParcelable("key_parcel_lottery_draw");
                        LogUtil.i("chen","官方抽奖 seed = " + lotteryDrawEntity.getCurrentSeed());
                        if(lotteryDrawEntity.getCurrentSeed() >= 0) {
                            lotteryDrawEntity.setUrl("");
                            LiveGameSubject.getInstance().notifyLotteryDraw(lotteryDrawEntity, true, false);
                        }
                    }
                    break;
                default:
                    LogUtil.e(TAG, "other BoboChat Msg: " + msg.what);
                    break;
            }
        }
    }
}
