/*
 * Builds the personal center screen: a scrolling header with avatar, level, bean card and
 * balances, an expandable panel of creator statistics, horizontal lists of finished downloads and
 * play history, and entries that open other screens. When the view is created it registers a
 * receiver for login and logout broadcasts, sends a version check and, if a session is stored,
 * replays the stored login. onResume and onHiddenChanged then refresh user info, downloads and
 * history. Network replies return through onPostHandle, keyed by request id, which writes user
 * fields into UserConstant and redraws the header through renderMsgData. Login state is read from
 * UserConstant, not kept in a field, and showMyHomePage switches the layout between its logged-in
 * and logged-out looks.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.ibobobase.view.ObservableScrollView;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.response.ResponseHistoryNotes;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.ientitybase.response.ResponseVersionInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.activity.LiveFollowedListActivity;
import com.lanvevio.splayer.modules.localmovie.LocalMovieActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.AboutUsActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.FavoirteActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.HistoryActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyWalletActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.PersonalProfileActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.SyncWebActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.SystemMessageActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.SystemSettingsActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.TaskCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UpMasterUploadsActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UserHelpActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UserMessagesActivity;
import com.lanvevio.splayer.modules.mycenter.view.adapter.HistoryMovieListAdapter;
import com.lanvevio.splayer.modules.mycenter.view.adapter.MovieCacheSuccessListAdapter;
import com.lanvevio.splayer.util.DialogUtils;
import com.lanvevio.livebase.view.NoBackgroundProgressDialog;
import com.lanvevio.splayer.view.RecycledImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grandcentrix.tray.TrayPreferences;

import rx.functions.Action1;

public class MyCenterFragment extends BaseFragment implements OnClickListener {

    private final static String TAG = "MyCenterFragment";

    /**
     * The KEY_LAST_* values are stored in the "com_lanvevio_splayer" TrayPreferences as baselines. The
     * "+N" labels and the message badge show the server count minus the stored one.
     */
    public static final String KEY_LAST_PLAY_COUNT = "lastplaycount";
    public static final String KEY_LAST_FANS_COUNT = "lastfanscount";
    public static final String KEY_LAST_COMMENT_COUNT = "lastcommentcount";
    public static final String KEY_LAST_DANMU_COUNT = "lastdanmucount";
    /**
     * Unlike the other baselines, renderMsgData only reads this key. It is written only when the
     * message icon is tapped, so the badge keeps growing with each new message until the user
     * opens the message screen, and then restarts from zero.
     */
    public static final String KEY_LAST_MSG_COUNT = "lastmsgcount";
    /**
     * Upper bound on history entries handed to the adapter. With 35 entries in a reply,
     * queryHistory passes the first 20 (indices 0 to 19); with 12 it passes all 12.
     */
    final int PLAY_HISTORY_SHOW_MAX = 20;

    ImageView systemSetting;
    CustomShapeImageView userAvatarTop;
    TextView userName;
    CustomShapeImageView userAvatar;
    ImageView updateHint;
    TextView playCount;
    TextView seedBalance;
    TextView walletBalance;
    TextView playCountIncrement;
    LinearLayout myContentData1;
    LinearLayout myContentData2;
    ImageView myContentNewMsgHint;
    TextView fansCount; //粉丝
    TextView fansCountIncrement;
    TextView tvCommentCount;
    TextView tvCommentCountIncrement;
    TextView danmuCount;
    TextView danmuCountIncrement;
    TextView mBeanAddHint;
    ObservableScrollView mScrollView;
    ImageView newSystemSettingHint;
    TextView newMsgCount;
    RecyclerView mHistoryMovieList; //历史播放记录列表
    HistoryMovieListAdapter mHistoryAdapter;
    ImageView myContentArrow;
    LinearLayout myContentLayout;
    TextView myCommentMsgCount;
    LinearLayout userLevelLayout;
    TextView loginHint;
    TextView userNowLevel;
    ProgressBar userLevelProgress;
    RelativeLayout mTitleBarLayout;
    RecycledImageView backgroundBlur;
    RecycledImageView topBackgroundBlur;
    GuideView mGuideView;
    GuideView mLocalGuideView;

    /**
     * A single list object reused on every refresh. queryDownloadMovies clears it, refills it from
     * the download manager and passes this same object to the cache adapter each time.
     */
    List<MovieDownloadInfo> mMovieCacheList = new ArrayList<>();
    MovieCacheSuccessListAdapter adapter;
    RecyclerView mCacheSuccessMovieList;

    /**
     * Set in onAttach. Registration, requests, preference reads, dialogs and intents all use it as
     * their Context.
     */
    private Activity mActivity;

    /**
     * Static wrapper over UserConstant. Calls written as this.isLogin() reach the same static
     * method.
     */
    public static boolean isLogin() {
        return UserConstant.isLogin();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // In the fragment lifecycle this runs after onCreateView, so the views bound in initViews
        // exist. The name and avatar are drawn from the values already stored in UserConstant,
        // before any server reply arrives.
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("chen", "onActivityCreated  onLoginSuccess");
        this.onLoginSuccess();
    }

    /**
     * 监听登陆/登出 时同步和更新UI
     */
    class UserSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in onCreateView reach this receiver. The login branch
            // reloads server data and redraws the header. The logout branch hides the account-only
            // parts.
            String action = intent.getAction();
            if (action.equals("login_success")) {
                queryUserInfo();
                onLoginSuccess();
                // Scrolling back to 0 also fires the scroll listener from initViews with y = 0.
                // Since 0 is below topMargin, the top avatar and the top mask go fully
                // transparent, ready for the new account.
                mScrollView.scrollTo(0, 0);
                if (null != backgroundBlur) {
                    backgroundBlur.setImageResource(R.drawable.my_bg2);
                }
                if (null != topBackgroundBlur) {
                    blurTopBg();
                }
                LogUtil.i(TAG, "UserSyncReceiver  onLoginSuccess");
            } else if (action.equals("logout_success")) {
                // Balances and history belong to the account, so they are hidden here rather than
                // waiting for the next reply. The history list stays hidden until queryHistory
                // gets entries again.
                showMyHomePage(false);
                seedBalance.setVisibility(View.GONE);
                walletBalance.setVisibility(View.GONE);
                mHistoryMovieList.setVisibility(View.GONE);
                if (null != backgroundBlur) {
                    backgroundBlur.setImageResource(R.drawable.my_bg);
                }
                if (null != topBackgroundBlur) {
                    blurTopBg();
                }
                LogUtil.i(TAG, "UserSyncReceiver onLogoutSuccess");
            }
        }
    }

    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroy. onCreateView
     * unregisters any earlier instance first, so recreating the view keeps only one receiver
     * registered.
     */
    private UserSyncReceiver mReceiver;

    public static MyCenterFragment newInstance(Bundle args) {
        // The arguments bundle is attached before the fragment is returned, so it survives
        // recreation by the framework.
        MyCenterFragment fragment = new MyCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initEvents, because initEvents attaches listeners to fields
        // that initViews assigns, such as mLayoutBeans, userAvatar and myContentLayout.
        View view = inflater.inflate(R.layout.fragment_mycenter_main, container, false);
        initViews(view);
        initEvents(view);

        // If the view is recreated while the fragment lives on, the previous receiver is still
        // registered on mActivity. It is removed here before a new one is made.
        if (mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);
        mReceiver = new UserSyncReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction("logout_success");
        mActivity.registerReceiver(mReceiver, filter);
        // checkVersionByUser is false at this point unless an update click set it. The reply then
        // only refreshes the update dot and the stored tips, with no dialog or toast.
        this.doGetUpdateInfo();

        if (isLogin()) {
            // A stored session whose external source is "3" but whose external uid is empty is
            // logged out instead of replayed. onLogoutSuccess clears UserConstant after its logout
            // request is built.
            if (UserConstant.getExternalSource().equals("3") && UserConstant.getExternalUID().equals("")) {
                this.onLogoutSuccess();
            } else {
                LogUtil.i("chen", "onCreateView queryUserLogin");
                // Re-sends the stored credentials as request 52. onPostHandle passes a status-200
                // reply to saveResponseRegister, which stores it and redraws the header through
                // onLoginSuccess.
                this.queryUserLogin(UserConstant.getPhoneNumber(), UserConstant.getPassword());
            }
        }
        return view;
    }

    protected void initViews(View rootView) {
        rootView.findViewById(R.id.user_name).setOnClickListener(this);
        rootView.findViewById(R.id.login_hint).setOnClickListener(this);
        // Both are pixel values for the current screen density. They bound the scroll range over
        // which the top avatar and top mask fade in.
        final int topMargin = DensityUtil.dp2px(mActivity, 11);
        final int userIconHeight = DensityUtil.dip2px(mActivity, 70);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollview);
        mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha rises linearly from 0 to 1 while y moves from topMargin to topMargin +
                // userIconHeight. At density 2, topMargin is 22 px and the icon height is 140 px,
                // so y = 92 gives (92 - 22) / 140 = 0.5; y below 22 gives 0, and y above 162 gives
                // 1.
                if (y < topMargin) {
                    userAvatarTop.setAlpha(0);
                    topBackgroundBlur.setAlpha(0f);
                } else if (y >= topMargin && y <= topMargin + userIconHeight) {
                    float alpha = (float) (y - topMargin) / userIconHeight;
                    topBackgroundBlur.setAlpha(alpha);
                    userAvatarTop.setAlpha(alpha);
                } else if (y > topMargin + userIconHeight) {
                    userAvatarTop.setAlpha(1);
                    topBackgroundBlur.setAlpha(1f);
                }
            }

        });

        mTitleBarLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        newMsgCount = (TextView) rootView.findViewById(R.id.new_msg_count);
        systemSetting = (ImageView) rootView.findViewById(R.id.self_setting);
        newSystemSettingHint = (ImageView) rootView.findViewById(R.id.self_setting_new_hint);
        userAvatarTop = (CustomShapeImageView) rootView.findViewById(R.id.user_icon_top);
        topBackgroundBlur = (RecycledImageView) rootView.findViewById(R.id.bg_mask);
        backgroundBlur = (RecycledImageView) rootView.findViewById(R.id.blur_background);
        // The background image depends on the login state at the time the view is built. The
        // receiver and blurTopBg change it later when the state changes.
        topBackgroundBlur.setImageResource(isLogin() ? R.drawable.my_bg2 : R.drawable.my_bg);
        backgroundBlur.setImageResource(isLogin() ? R.drawable.my_bg2 : R.drawable.my_bg);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        // Declared further down with the bean card fields. It is shown only for bobo VIP accounts,
        // from the user info reply.
        mIvMedal = rootView.findViewById(R.id.id_iv_medal);
        userAvatar = (CustomShapeImageView) rootView.findViewById(R.id.my_avatar);
        userLevelLayout = (LinearLayout) rootView.findViewById(R.id.user_level_layout);
        loginHint = (TextView) rootView.findViewById(R.id.login_hint);
        userNowLevel = (TextView) rootView.findViewById(R.id.now_level);
        userLevelProgress = (ProgressBar) rootView.findViewById(R.id.user_level_progress);
        myCommentMsgCount = (TextView) rootView.findViewById(R.id.my_comment_msg_count);
        myContentArrow = (ImageView) rootView.findViewById(R.id.my_content_arrow);
        myContentLayout = (LinearLayout) rootView.findViewById(R.id.my_content_layout);
        myContentNewMsgHint = (ImageView) rootView.findViewById(R.id.my_content_new_msg_hint);
        myContentData1 = (LinearLayout) rootView.findViewById(R.id.my_data_1);
        myContentData2 = (LinearLayout) rootView.findViewById(R.id.my_data_2);
        playCount = (TextView) rootView.findViewById(R.id.tv_play_count);
        playCountIncrement = (TextView) rootView.findViewById(R.id.tv_new_play_msg_count);
        fansCount = (TextView) rootView.findViewById(R.id.tv_fans_count);
        fansCountIncrement = (TextView) rootView.findViewById(R.id.tv_new_fans_count);
        tvCommentCount = (TextView) rootView.findViewById(R.id.tv_comment_count);
        tvCommentCountIncrement = (TextView) rootView.findViewById(R.id.tv_new_comment_count);
        danmuCount = (TextView) rootView.findViewById(R.id.tv_danmu_count);
        danmuCountIncrement = (TextView) rootView.findViewById(R.id.tv_new_danmu_count);

        mLayoutBeans = rootView.findViewById(R.id.id_layout_mybeans);
        mBeanAddHint = (TextView) rootView.findViewById(R.id.id_award_beans);
        mMyBeanCount = (TextView) rootView.findViewById(R.id.id_tv_my_bean_count);
        // The bold font is loaded from the app assets each time the view is built, and is applied
        // only to the bean count.
        Typeface typeFace = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/helveticas_bold.ttf");
        mMyBeanCount.setTypeface(typeFace);

        mHistoryMovieList = (RecyclerView) rootView.findViewById(R.id.history_recycle_view);
        mHistoryMovieList.setFocusableInTouchMode(false);
        mHistoryMovieList.requestFocus();

        seedBalance = (TextView) rootView.findViewById(R.id.balance);
        walletBalance = (TextView) rootView.findViewById(R.id.wallet_balance);

        mCacheSuccessMovieList = (RecyclerView) rootView.findViewById(R.id.cache_recycle_view);
        mCacheSuccessMovieList.setFocusableInTouchMode(false);
        mCacheSuccessMovieList.requestFocus();

        updateHint = (ImageView) rootView.findViewById(R.id.update_hint);

        // The guide views are looked up only while the first-run flag is still true. Otherwise
        // they stay null and showGuideView does nothing. onResume clears the flag after its first
        // showing, so the guide appears once.
        if (PreferencesUtils.getBoolean(mActivity, "first_loading_6_0_my_center_fragment", true)) {
            mGuideView = (GuideView) rootView.findViewById(R.id.guide_view);
            mLocalGuideView = (GuideView) rootView.findViewById(R.id.local_guide_view);
        }

        //第一次进入显示系统设置红点标志
        boolean isFirstEnterMe = PreferencesUtils.getBoolean(mActivity.getApplicationContext(), "first_6_0_mycenter_system_setting", true);
        newSystemSettingHint.setVisibility(isFirstEnterMe ? View.VISIBLE : View.GONE);

        // Runs after topBackgroundBlur is bound and its image is set, because blurTopBg reads that
        // view's drawing cache.
        blurTopBg();
    }

    /**
     * 显示引导用户点击系统消息
     */
    private void showGuideView() {
        // First touch on the message guide hides it and shows the local file guide, which hides
        // itself after the 2000 delay given to setHideDelayTime. Nothing happens when the guide
        // views were not bound on this run.
        if (mGuideView != null) {
            mGuideView.show();
            mGuideView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGuideView.hide();
                    if (mLocalGuideView != null) {
                        mLocalGuideView.show();
                        mLocalGuideView.setHideDelayTime(2000L, true);
                    }
                    // Returning false leaves the touch unconsumed, so the guide view's own touch
                    // handling still runs after this listener.
                    return false;
                }
            });
        }
    }

    private void blurTopBg() {
        // Sets the login-dependent image, then waits for the next draw pass to blur what the view
        // shows. The pre-draw listener can only read a drawing cache once the view has been laid
        // out.
        topBackgroundBlur.setImageResource(this.isLogin() ? R.drawable.my_bg2 : R.drawable.my_bg);
        topBackgroundBlur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                topBackgroundBlur.buildDrawingCache();
                Bitmap bitmap = topBackgroundBlur.getDrawingCache();
                // A null cache means the view cannot be captured yet. The listener stays
                // registered and tries again on the next pre-draw. Once a bitmap exists, it
                // removes itself so the blur runs one time per call of blurTopBg.
                if (bitmap != null) {
                    topBackgroundBlur.getViewTreeObserver().removeOnPreDrawListener(this);
                    BitmapUtil.blur(bitmap, topBackgroundBlur, 10f, 10f);
                    topBackgroundBlur.setVisibility(View.VISIBLE);
                }
                // Returning true lets the current frame draw whether or not the blur has run.
                return true;
            }
        });

        // This replaces the resource set above with a bitmap decoded from the same drawable. The
        // blur listener captures that bitmap on the next draw.
        topBackgroundBlur.setImageBitmap(BitmapUtil.getBitMapFromResource(mActivity, this.isLogin() ? R.drawable.my_bg2 : R.drawable.my_bg));
    }

    /**
     * Whether the creator statistics rows are expanded. The panel click toggles it, and
     * showMyHomePage(false) resets it to collapsed.
     */
    boolean isShowMyContent = false;

    protected void initEvents(View view) {
        mLayoutBeans.setOnClickListener(this);
        // onClick has no case for the title bar, so its map stays empty and no analytics event is
        // sent for it.
        view.findViewById(R.id.title_bar).setOnClickListener(this);// redirect the touch event
        view.findViewById(R.id.user_icon_top).setOnClickListener(this);

        view.findViewById(R.id.relativeLayout_item_shop).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_item_wallet).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_item_balance).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_item_follow).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_item_local).setOnClickListener(this);

        view.findViewById(R.id.relativeLayout_mycenter_main_cache_list).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_mycenter_main_history).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_mycenter_main_collection).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_mycenter_main_help).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_mycenter_main_contact).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_mycenter_main_update).setOnClickListener(this);
        view.findViewById(R.id.new_msg_icon).setOnClickListener(this);
        view.findViewById(R.id.mycenter_setting).setOnClickListener(this);

        view.findViewById(R.id.my_pager).setOnClickListener(this);
        view.findViewById(R.id.my_upload).setOnClickListener(this);
        view.findViewById(R.id.my_comment).setOnClickListener(this);

        // Every tap sends one event from the two analytics services, whose title records whether
        // the user was logged in. Logged-in users go to the profile screen, others to login.
        userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HashMap<String, String> map = new HashMap<String, String>();
                if (isLogin()) {
                    map.put("title", "头像-已登录");
                    MyCenterFragment.this.startActivity(PersonalProfileActivity.class);
                } else {
                    map.put("title", "头像-未登录");
                    MyCenterFragment.this.startActivity(LoginActivity.class);
                }

                StatService.onEvent(mActivity, "my_center_operation", "label_my_center", 1, map);
                MobclickAgent.onEvent(mActivity, "my_center_operation", map);
            }
        });

        myContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Collapsing also hides all four "+N" labels. Expanding does not show them again,
                // so after a collapse they stay hidden until renderMsgData runs.
                if (isShowMyContent) {
                    isShowMyContent = false;
                    myContentData1.setVisibility(View.GONE);
                    myContentData2.setVisibility(View.GONE);
                    myContentArrow.setRotation(0);
                    showMsgIncrement(false, false, false, false);
                    map.put("title", "收起内容数据");
                } else {
                    // Opening the panel counts as seeing the new statistics, so the panel's red
                    // dot is hidden. renderMsgData shows the dot again only when a count rises
                    // past its stored baseline.
                    isShowMyContent = true;
                    myContentNewMsgHint.setVisibility(View.GONE);
                    myContentArrow.setRotation(180);
                    myContentData1.setVisibility(View.VISIBLE);
                    myContentData2.setVisibility(View.VISIBLE);
                    map.put("title", "展开内容数据");
                }

                StatService.onEvent(mActivity, "my_center_operation", "label_my_center", 1, map);
                MobclickAgent.onEvent(mActivity, "my_center_operation", map);
            }
        });

        mHistoryMovieList.setLayoutManager(new LinearLayoutManagerWrapper(mActivity, LinearLayoutManagerWrapper.HORIZONTAL, false));
        mHistoryAdapter = new HistoryMovieListAdapter(mActivity);
        mHistoryMovieList.setAdapter(mHistoryAdapter);
        // The history row starts hidden. queryHistory makes it visible only when a reply has at
        // least one entry.
        mHistoryMovieList.setVisibility(View.GONE);

        mCacheSuccessMovieList.setLayoutManager(new LinearLayoutManagerWrapper(mActivity, LinearLayoutManagerWrapper.HORIZONTAL, false));
        adapter = new MovieCacheSuccessListAdapter(mActivity);
        mCacheSuccessMovieList.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume");
        super.onResume();

        // initViews, run in onCreateView before this, bound the guide views under the same flag.
        // Clearing it after the first showing keeps the guide from appearing again.
        if (PreferencesUtils.getBoolean(mActivity, "first_loading_6_0_my_center_fragment", true)) {
            showGuideView();
            PreferencesUtils.putBoolean(mActivity, "first_loading_6_0_my_center_fragment", false);
        }

        // When logged in, every resume refreshes user info, downloads and history. Logged-out
        // resumes only reset the layout, so the download list is refreshed only from
        // onHiddenChanged.
        if (isLogin()) {
            LogUtil.i(TAG, "onResume isLogin");
            queryUserInfo();
            queryDownloadMovies();
            queryHistory();
            showMyHomePage(true);
            setUserAvatar();
        } else {
            showMyHomePage(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i(TAG, "hidden = " + hidden);
        // Called when the fragment is shown or hidden by a transaction, which does not pass
        // through onResume. The download list refreshes whether or not the user is logged in,
        // while history and user info need a session.
        if (!hidden) {
            queryDownloadMovies();
            if (isLogin()) {
                queryHistory();
                queryUserInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView on the same activity.
        if (mReceiver != null)
            mActivity.unregisterReceiver(mReceiver);
    }

    private void queryDownloadMovies() {

        // adapter is created in initEvents. A call before the view exists does nothing.
        if (adapter != null) {
            mMovieCacheList.clear();
            List<MovieDownloadInfo> list = DownloadManager.getMovieDownload().getFinishedDownloadList();
            // With no finished downloads the row is hidden and the adapter gets the emptied list.
            // With finished downloads the list is copied into mMovieCacheList and the row is
            // shown.
            if (list == null || list.isEmpty()) {
                mMovieCacheList.clear();
                adapter.setMovieList(mMovieCacheList);
                mCacheSuccessMovieList.setVisibility(View.GONE);
                return;
            } else {
                mMovieCacheList.addAll(list);
                adapter.setMovieList(mMovieCacheList);
                mCacheSuccessMovieList.setVisibility(mMovieCacheList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void queryHistory() {
        if (!isLogin()) {
            mHistoryMovieList.setVisibility(View.GONE);
            return;
        }
        // The session fields come from UserConstant. isbobovip is "1" only when logged in and a
        // bobo VIP, and "0" otherwise.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("isbobovip", UserConstant.isLogin() && UserConstant.isBoboVip() ? "1" : "0");
        HttpRequest.instance().queryPlayHistory(map, new Action1<RetrofitResponse<ResponseHistoryNotes>>() {
            @Override
            public void call(RetrofitResponse<ResponseHistoryNotes> response) {
                // A missing response or body leaves the current list and its visibility untouched.
                // An empty notes list hides the row and clears the adapter.
                if (response == null || response.getBody() == null) {
                    return;
                }
                if (response.getBody().getNoteslist() == null || response.getBody().getNoteslist().isEmpty()) {
                    mHistoryMovieList.setVisibility(View.GONE);
                    mHistoryAdapter.setMovieList(null);
                    return;
                }
                List<RecommendEntity> result = null;
                List<RecommendEntity> tempEntities = response.getBody().getNoteslist();
                // subList returns a view of the reply list, not a copy. With 35 notes the adapter
                // receives entries 0 through 19.
                if (tempEntities.size() > PLAY_HISTORY_SHOW_MAX) {
                    result = tempEntities.subList(0, PLAY_HISTORY_SHOW_MAX);
                } else {
                    result = tempEntities;
                }

                mHistoryMovieList.setVisibility(View.VISIBLE);
                mHistoryAdapter.setMovieList(result);
            }
        });
    }

    private void onLoginSuccess() {
        if (isLogin()) {
            // The nickname is shown when one is stored. Otherwise the phone number is passed to
            // PhoneNumberUtils for display.
            if (!UserConstant.getUserName().equals(""))
                PhoneNumberUtils.setUserName(UserConstant.getUserName(), userName);
            else
                PhoneNumberUtils.setUserName(UserConstant.getPhoneNumber(), userName);
            showMyHomePage(true);

            // With an empty avatar URL the avatar is left as it is. The logged-out default is set
            // only by showMyHomePage(false).
            if (!UserConstant.getUserAvatarUrl().equals("")) {
                setUserAvatar();
            }

        } else {
            showMyHomePage(false);
        }
    }

    private void setUserAvatar() {
        LogUtil.i(TAG, "setUserAvatar");
        // Both avatars load the same URL and fall back to the default head image.
        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.img_head, mActivity, UserConstant.getUserAvatarUrl(), userAvatar);
        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.img_head, mActivity, UserConstant.getUserAvatarUrl(), userAvatarTop);
        // A separate load of the same URL saves the bitmap to the local avatar path when it
        // completes. If it fails, both avatars are reset to the default head image.
        ImageLoader.getInstance().loadImage(UserConstant.getUserAvatarUrl(), ImageOptions.getDefaultImageOption(true, true), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                userAvatar.setImageResource(R.drawable.img_head);
                userAvatarTop.setImageResource(R.drawable.img_head);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                BitmapUtil.saveBitmap2File(loadedImage, UserConstant.getAvatarLocalPath());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void queryUserLogin(String phoneNumber, String password) {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("username", phoneNumber);
        params.put("password", password);
        // Request 52 parses its reply as ResponseRegister. onPostHandle handles status 200 and 300
        // and ignores any other status.
        httpManger.httpRequest(52, params, false,
                ResponseRegister.class, false, false, true);
    }

    public void queryUserInfo() {
        if (!isLogin()) {
            // Without a session the request is not sent, so callers may call this in any login
            // state.
            return;
        }

        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        // The reply to request 255 is parsed as UserInfoEntity and drawn in onPostHandle.
        httpManger.httpRequest(255, params, false,
                UserInfoEntity.class, false, false, true);
    }

    //登出
    private void requestLogout() {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("sessid", UserConstant.getSeesionId());
        // No response class is passed, and onPostHandle has no branch for request 152, so nothing
        // here reacts to its reply.
        httpManger.httpRequest(152, params, false,
                null, false, false, false);
    }

    private void onLogoutSuccess() {
        // The logout request reads the session id while building its parameters, so it must run
        // before UserConstant.clearALl wipes the session.
        requestLogout();
        YouzanSDK.userLogout(mActivity);
        showMyHomePage(false);
        UserConstant.clearALl();
    }

    View mLayoutBeans;
    TextView mMyBeanCount;
    View mIvMedal;

    /**
     * Cached from the last user info reply, so showMyHomePage(true) can redraw the bean card
     * before a new reply arrives.
     */
    int myBoboBeanCount = 0;
    String addBeanCount = "0";
    int msgCount = 0, commentCount = 0;
    /**
     * Set from the user info reply. It decides whether the creator statistics panel is shown, both
     * here and in renderMsgData.
     */
    boolean isUpMaster = false;

    public void showMyHomePage(boolean isLogin) {
        // The logged-in branch does not set the name or avatar. onLoginSuccess and the user info
        // reply handle those.
        if (isLogin) {
            userAvatarTop.setVisibility(View.VISIBLE);
            userLevelLayout.setVisibility(View.VISIBLE);
            loginHint.setVisibility(View.GONE);
            myContentLayout.setVisibility(isUpMaster ? View.VISIBLE : View.GONE);
            mMyBeanCount.setText(myBoboBeanCount + "");
            // A blank or "0" count shows the unfinished-task text. Otherwise the count is
            // appended: addBeanCount "15" gives "今日获取播豆+15".
            if (StringUtil.isBlank(addBeanCount) || addBeanCount.equals("0")) {
                mBeanAddHint.setText("今日任务未完成");
            } else {
                mBeanAddHint.setText("今日获取播豆+" + addBeanCount);
            }
            mLayoutBeans.setBackgroundResource(R.drawable.my_bg_mybean);
        } else {
            // Resets everything that belongs to an account: default avatar, login prompt,
            // collapsed and hidden statistics panel, hidden badges, empty bean count with the
            // sign-in background, and hidden medal.
            userAvatar.setImageResource(R.drawable.img_head);
            userName.setText("登录/注册");
            userAvatarTop.setVisibility(View.GONE);
            userLevelLayout.setVisibility(View.GONE);
            loginHint.setVisibility(View.VISIBLE);

            isShowMyContent = false;
            myContentData1.setVisibility(View.GONE);
            myContentData2.setVisibility(View.GONE);
            myContentArrow.setRotation(0);
            showMsgIncrement(false, false, false, false);
            myContentLayout.setVisibility(View.GONE);
            newMsgCount.setVisibility(View.GONE);
            myCommentMsgCount.setVisibility(View.GONE);
            myContentLayout.setVisibility(View.GONE);

            mMyBeanCount.setText("");
            mBeanAddHint.setText("立即登录");
            mLayoutBeans.setBackgroundResource(R.drawable.my_bg_mybean_sign);
            mIvMedal.setVisibility(View.GONE);
        }
    }

    private void showMsgIncrement(boolean play, boolean fans, boolean danmu, boolean comment) {
        // INVISIBLE keeps each label's space in the layout while hidden, unlike GONE.
        playCountIncrement.setVisibility(play ? View.VISIBLE : View.INVISIBLE);
        fansCountIncrement.setVisibility(fans ? View.VISIBLE : View.INVISIBLE);
        danmuCountIncrement.setVisibility(danmu ? View.VISIBLE : View.INVISIBLE);
        tvCommentCountIncrement.setVisibility(comment ? View.VISIBLE : View.INVISIBLE);
    }

    private void renderMsgData(UserInfoEntity userInfoEntity) {
        //消息未读
        TrayPreferences sp = BoboSp.getSP("com_lanvevio_splayer");
        // The badge shows how far the server's new-message count is above the stored baseline. The
        // count itself is kept in msgCount, so the message icon can store it as the next baseline.
        int oldCount = sp.getInt(MyCenterFragment.KEY_LAST_MSG_COUNT, 0);
        msgCount = userInfoEntity.getMsgnew();
        LogUtil.i(TAG, "msgCount = " + userInfoEntity.getMsgnew());
        if (userInfoEntity.getMsgnew() > oldCount) {
            int newMsgs = userInfoEntity.getMsgnew() - oldCount;
            // Counts below 10 are padded with spaces: server 7 against a baseline of 3 gives " 4
            // ". From 10 on, the text comes from FomatsUtils: server 15 against a baseline of 3
            // passes 12 to the formatter.
            if (newMsgs < 10) {
                newMsgCount.setText(" " + newMsgs + " ");
            } else {
                newMsgCount.setText(FomatsUtils.formatNewMsgCount(newMsgs));
            }
            newMsgCount.setVisibility(View.VISIBLE);
        } else {
            newMsgCount.setVisibility(View.GONE);
        }
        //评论未读
        commentCount = userInfoEntity.getCommentnew();
        LogUtil.i(TAG, "msgCount = " + userInfoEntity.getCommentnew());
        // Unread comments have no stored baseline. The raw server count is shown, and it is hidden
        // when zero or less.
        if (commentCount > 0) {
            if (commentCount < 10) {
                myCommentMsgCount.setText(" " + commentCount + " ");
            } else {
                myCommentMsgCount.setText(FomatsUtils.formatNewMsgCount(commentCount));
            }
            myCommentMsgCount.setVisibility(View.VISIBLE);
        } else {
            myCommentMsgCount.setVisibility(View.GONE);
        }
        boolean isPlayCountIncrement = false;
        boolean isFansCountIncrement = false;
        boolean isCommentCountIncrement = false;
        boolean isDanmuCountIncrement = false;
        // A "+N" label appears only when the count exceeds its baseline: playnum 120 against a
        // stored 100 shows "+20". The baseline is then set to 120, so the next reply with the same
        // count shows no increment.
        if (userInfoEntity.getPlaynum() > 0) {
            int lastPlayCount = BoboSp.getSP("com_lanvevio_splayer").getInt(KEY_LAST_PLAY_COUNT, 0);
            if (userInfoEntity.getPlaynum() > lastPlayCount) {
                isPlayCountIncrement = true;
                playCountIncrement.setText("+" + (userInfoEntity.getPlaynum() - lastPlayCount));
            } else {
                playCountIncrement.setText("");
            }
            playCount.setText(userInfoEntity.getPlaynum() + "");
            BoboSp.getSP("com_lanvevio_splayer").put(KEY_LAST_PLAY_COUNT, userInfoEntity.getPlaynum());
        } else {
            // A count of zero or less leaves the baseline and the increment label text untouched.
            // The label still ends up hidden, because its flag stays false.
            playCount.setText("0");
        }
        if (userInfoEntity.getFansnum() > 0) {
            int lastFansCount = BoboSp.getSP("com_lanvevio_splayer").getInt(KEY_LAST_FANS_COUNT, 0);
            if (userInfoEntity.getFansnum() > lastFansCount) {
                isFansCountIncrement = true;
                fansCountIncrement.setText("+" + (userInfoEntity.getFansnum() - lastFansCount));
            } else {
                fansCountIncrement.setText("");
            }
            fansCount.setText(userInfoEntity.getFansnum() + "");
            BoboSp.getSP("com_lanvevio_splayer").put(KEY_LAST_FANS_COUNT, userInfoEntity.getFansnum());
        } else {
            fansCount.setText("0");
        }
        if (userInfoEntity.getCommentnum() > 0) {
            int lastCommentCount = BoboSp.getSP("com_lanvevio_splayer").getInt(KEY_LAST_COMMENT_COUNT, 0);
            if (userInfoEntity.getCommentnum() > lastCommentCount) {
                isCommentCountIncrement = true;
                tvCommentCountIncrement.setText("+" + (userInfoEntity.getCommentnum() - lastCommentCount));
            } else {
                tvCommentCountIncrement.setText("");
            }
            tvCommentCount.setText(userInfoEntity.getCommentnum() + "");
            BoboSp.getSP("com_lanvevio_splayer").put(KEY_LAST_COMMENT_COUNT, userInfoEntity.getCommentnum());
        } else {
            tvCommentCount.setText("0");
        }
        if (userInfoEntity.getDanmunum() > 0) {
            int lastDanmuCount = BoboSp.getSP("com_lanvevio_splayer").getInt(KEY_LAST_DANMU_COUNT, 0);
            if (userInfoEntity.getDanmunum() > lastDanmuCount) {
                isDanmuCountIncrement = true;
                danmuCountIncrement.setText("+" + (userInfoEntity.getDanmunum() - lastDanmuCount));
            } else {
                danmuCountIncrement.setText("");
            }
            danmuCount.setText(userInfoEntity.getDanmunum() + "");
            BoboSp.getSP("com_lanvevio_splayer").put(KEY_LAST_DANMU_COUNT, userInfoEntity.getDanmunum());
        } else {
            danmuCount.setText("0");
        }

        // The panel's red dot is shown when any of the four counts grew in this reply. The "+N"
        // labels sit in the data rows, so they are seen only while the panel is expanded.
        if (isCommentCountIncrement || isDanmuCountIncrement || isFansCountIncrement || isPlayCountIncrement) {
            myContentNewMsgHint.setVisibility(View.VISIBLE);
        } else {
            myContentNewMsgHint.setVisibility(View.GONE);
        }
        showMsgIncrement(isPlayCountIncrement, isFansCountIncrement, isDanmuCountIncrement, isCommentCountIncrement);
        // isUpMaster is assigned in onPostHandle just before this method is called, so the panel
        // visibility matches the same reply.
        myContentLayout.setVisibility(isUpMaster ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each case opens a screen and may put a "title" into map. The block after the switch
        // sends the analytics event only when a title was set.
        switch (v.getId()) {

            case R.id.relativeLayout_item_wallet: {
                map.put("title", "我的钱包");
                if (this.isLogin())
                    this.startActivity(MyWalletActivity.class);
                else
                    this.startActivity(LoginActivity.class);
                break;
            }

            case R.id.relativeLayout_item_shop: {
                map.put("title", "播播商城");
                // The shop, local files, help, contact and cache list entries open without a login
                // check. The other entries send logged-out users to the login screen.
                this.startActivity(new Intent(mActivity, SyncWebActivity.class));
                break;
            }

            case R.id.relativeLayout_item_balance: {
                if (this.isLogin())
                    this.startActivity(LiveUserRechargeCenterActivity.class);
                else
                    this.startActivity(LoginActivity.class);
                map.put("title", "充值中心");
                break;
            }

            case R.id.relativeLayout_item_follow: {
                if (this.isLogin())
                    this.startActivity(new Intent(mActivity, LiveFollowedListActivity.class));
                else
                    this.startActivity(LoginActivity.class);
                map.put("title", "我的关注");
                break;
            }

            case R.id.relativeLayout_item_local: {
                this.startActivity(LocalMovieActivity.class);
                map.put("title", "本地文件");
                break;
            }

            // This case sets no title, so taps on the top avatar are not reported. Logged-out taps
            // do nothing.
            case R.id.user_icon_top: {
                if (isLogin()) {
                    this.startActivity(PersonalProfileActivity.class);
                }
                break;
            }

            case R.id.user_name:
            case R.id.login_hint: {
                map.put("title", "用户名/登录提示");
                if (isLogin()) {
                    this.startActivity(PersonalProfileActivity.class);
                } else {
                    this.startActivity(LoginActivity.class);
                }
                break;
            }

            case R.id.new_msg_icon: {
                if (UserConstant.isLogin()) {
                    TrayPreferences sp = BoboSp.getSP("com_lanvevio_splayer");
                    // Saving the current server count as the baseline clears the badge. If the
                    // server later reports 17 after 15 was stored, renderMsgData shows 2.
                    sp.put(MyCenterFragment.KEY_LAST_MSG_COUNT, msgCount);
                    newMsgCount.setVisibility(View.GONE);
                    this.startActivity(SystemMessageActivity.class);
                } else {
                    this.startActivity(LoginActivity.class);
                }
                map.put("title", "我的消息");
                break;
            }

            case R.id.mycenter_setting: {
                //更新系统设置首次进入标志
                PreferencesUtils.putBoolean(mActivity.getApplicationContext(), "first_6_0_mycenter_system_setting", false);
                // The red dot is hidden at once, and the flag written just above keeps it hidden
                // when the view is rebuilt.
                newSystemSettingHint.setVisibility(View.GONE);
                this.startActivity(SystemSettingsActivity.class);
                map.put("title", "系统设置");
                break;
            }
            case R.id.my_comment: {
                if (UserConstant.isLogin()) {
                    myCommentMsgCount.setVisibility(View.GONE);
                    this.startActivity(UserMessagesActivity.class);
                } else {
                    this.startActivity(LoginActivity.class);
                }
                map.put("title", "评论");
                break;
            }

            case R.id.my_pager: {
                if (UserConstant.isLogin()) {
                    Intent intent = new Intent(mActivity, MyCenterActivity.class);
                    intent.putExtra("USER_ID", UserConstant.getUserId());
                    MyCenterFragment.this.startActivity(intent);
                } else {
                    this.startActivity(LoginActivity.class);
                }
                map.put("title", "个人主页");
                break;
            }

            case R.id.my_upload:
                if (UserConstant.isLogin()) {
                    this.startActivity(UpMasterUploadsActivity.class);
                } else {
                    this.startActivity(LoginActivity.class);
                }
                map.put("title", "作品管理");
                break;

            case R.id.relativeLayout_mycenter_main_cache_list:
                map.put("title", "缓存列表");
                this.startActivity(DownloadListActivity.class);
                // The cache list also sends its own entrance event, with a separate map, besides
                // the common event sent after the switch.
                Map<String, String> mapee = new HashMap<String, String>();
                mapee.put("title", "个人中心");
                StatService.onEvent(mActivity, "download_list_entrance", "label_public", 1, mapee);
                LogUtil.i("baidu", "title = " + mapee.get("title"));
                MobclickAgent.onEvent(mActivity, "download_list_entrance", mapee);
                LogUtil.i("umeng", "title = " + mapee.get("title"));
                break;
            case R.id.relativeLayout_mycenter_main_history:
                if (isLogin())
                    this.startActivity(HistoryActivity.class);
                else
                    this.startActivity(LoginActivity.class);
                map.put("title", "历史记录");
                break;
            case R.id.relativeLayout_mycenter_main_collection:
                if (!isLogin())
                    this.startActivity(LoginActivity.class);
                else
                    this.startActivity(FavoirteActivity.class);
                map.put("title", "我的收藏");
                break;
            case R.id.relativeLayout_mycenter_main_help:
                this.startActivity(UserHelpActivity.class);
                map.put("title", "操作帮助");
                break;
            case R.id.relativeLayout_mycenter_main_contact:
                this.startActivity(AboutUsActivity.class);
                map.put("title", "联系我们");
                break;
            case R.id.relativeLayout_mycenter_main_update:
                // Without a network the method returns before a title is set, so neither the
                // version check nor the analytics event happens.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    ToastUtil.show(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                map.put("title", "版本升级");
                // Marks the check as user-triggered so the reply shows a dialog or toast. The
                // flag is cleared once the reply to request 25 is handled.
                checkVersionByUser = true;
                this.doGetUpdateInfo();
                break;
            case R.id.id_layout_mybeans:
                map.put("title", "我的播豆");
                if (!UserConstant.isLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(TaskCenterActivity.class);
                }
                break;
        }

        // Events from both analytics services share the same map and are logged with the title
        // they carried.
        if (!StringUtil.isBlank(map.get("title"))) {
            StatService.onEvent(mActivity, "my_center_operation", "label_my_center", 1, map);
            LogUtil.i("baidu", "title = " + map.get("title"));
            MobclickAgent.onEvent(mActivity, "my_center_operation", map);
            LogUtil.i("umeng", "title = " + map.get("title"));
        }
    }

    private void startActivity(Class classname) {
        // Every screen opened through this overload receives the user id, session id, name, avatar
        // URL and phone number as extras, read from UserConstant at tap time. Screens opened with
        // an explicit Intent do not get these extras.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mIntent.setClass(mActivity, classname);
        mBundle.putString("userid", UserConstant.getUserId());
        mBundle.putString("sessid", UserConstant.getSeesionId());
        mBundle.putString("username", UserConstant.getUserName());
        mBundle.putString("avatar_url", UserConstant.getUserAvatarUrl());
        mBundle.putString("phoneNumber", UserConstant.getPhoneNumber());
        mIntent.putExtras(mBundle);

        this.startActivity(mIntent);
    }

    /**
     * True only between a user tap on the update entry and the handling of the reply to request
     * 25. While true, the reply may show a dialog or toast.
     */
    private boolean checkVersionByUser;

    private void doGetUpdateInfo() {
        HttpManger mHttpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> mMap = new HashMap<String, String>();

        mMap.put("versioncode", "" + DeviceUtil.getVersionCode(mActivity));
        // versionname joins the app version name and the channel with a dot, giving
        // "<versionName>.<channel>".
        mMap.put("versionname", DeviceUtil.getVersionName(mActivity) + "." + DeviceUtil.getChannel(mActivity));

        // The progress dialog is shown only when httpRequest returns true and the check was
        // started by the user. onPostHandle dismisses it when the reply to request 25 is handled.
        if (mHttpManger.httpRequest(25, mMap, false, ResponseVersionInfo.class, false,
                false, false) && checkVersionByUser)
            this.showProcessDialog(true);
    }

    NoBackgroundProgressDialog versionUpdateProgressDialog;
    /**
     * Starts false and is only ever set to true, when a reply marks the update as forced. It is
     * then passed to the update dialog.
     */
    private boolean forceUpdate = false;
    public static final String FORCE_UPDATE = "1";

    private void showProcessDialog(boolean show) {
        if (show) {
            // Each show builds a new dialog. Dismissing touches only the most recent one, and only
            // if it is still showing.
            versionUpdateProgressDialog = new NoBackgroundProgressDialog(mActivity);
            versionUpdateProgressDialog.show();
        } else {
            if (versionUpdateProgressDialog != null && versionUpdateProgressDialog.isShowing())
                versionUpdateProgressDialog.dismiss();
        }
    }

    @SuppressLint("all")
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostHandle(int requestId, Object data, boolean isSuccess, int statusCode,
                                Object data1, Object data2) {
        // Receives one reply per call, identified by requestId: 25 carries version info, 52 a
        // login result and 255 user info, each wrapped in a ResHeadAndBody.
        boolean isVip = false;

        if (requestId == 25) {
            showProcessDialog(false);
            if (null != data) {
                ResponseVersionInfo result = (ResponseVersionInfo) (((ResHeadAndBody) data).getBody());
                if (null != result) {
                    // The server tips are written to the "player_messages" preferences in
                    // multi-process mode, and commit writes them before the next step runs.
                    mActivity.getSharedPreferences("player_messages", Context.MODE_MULTI_PROCESS)
                            .edit().putString("player_tips", result.getTips()).commit();
                    // A new version always shows the update dot. The dialog is shown only for a
                    // user-started check, and is forced when isupdate equals FORCE_UPDATE.
                    if ("1".equals(result.getHaveNewVersion())) {
                        if (result.getIsupdate().equals(FORCE_UPDATE)) {
                            forceUpdate = true;
                        }

                        if (checkVersionByUser) {
                            DialogUtils.showUpdateInfoDialog(forceUpdate, mActivity, result.getApkUrl(),
                                    result.getFeature(), result.getVersionName());
                        }
                        updateHint.setVisibility(View.VISIBLE);
                    } else {
                        updateHint.setVisibility(View.GONE);
                        if (checkVersionByUser)
                            ToastUtil.show(AppContext.mContext, this.getString(R.string.about_check_newest));
                    }
                } else {
                    if (checkVersionByUser) {
                        ToastUtil.showToast(AppContext.mContext, this.getString(R.string.about_check_fail));
                    }
                }
            }
            // The flag is reset even when data is null, so a later silent check cannot show a
            // dialog left over from this one.
            checkVersionByUser = false;
        }
        if (requestId == 52 && data != null) {
            LogUtil.i("chen", "QUERY_USER_LOGIN");
            ResHeadAndBody result = (ResHeadAndBody) data;
            if (result.getHeader() == null) {
                return;
            }
            String message = result.getHeader().getRetMessage();
            int status = result.getHeader().getRetStatus();
            // Only status 200 stores the login result. Status 300 logs the message, and other
            // statuses are ignored.
            if (status == 300) {
                LogUtil.e("TAG", message);
            } else if (status == 200) {
                ResponseRegister ret = (ResponseRegister) result.getBody();
                saveResponseRegister(ret);
            }
        }
        if (requestId == 255 && data != null) {
            ResHeadAndBody result = (ResHeadAndBody) data;
            // Status 202 starts AutoLoginService and skips drawing the header.
            if (result.getHeader() != null && result.getHeader().getRetStatus() == 202) {
                mActivity.startService(new Intent(mActivity, AutoLoginService.class));
                return;
            }

            // isLogin is checked again because a logout may have happened while the request was in
            // flight. Without a session the reply is dropped.
            if (result.getHeader() != null && result.getHeader().getRetStatus() == 200 && this.isLogin()) {
                UserInfoEntity userInfoEntity = (UserInfoEntity) result.getBody();
                if (userInfoEntity == null) {
                    return;
                }
                userNowLevel.setText("LV" + userInfoEntity.getLvl());
                UserConstant.putUserLevel(userInfoEntity.getLvl());
                UserConstant.putUserName(userInfoEntity.getNickname());
                userName.setText(userInfoEntity.getNickname());

                // Stored before renderMsgData runs at the end of this branch, which uses it to
                // show or hide the statistics panel.
                isUpMaster = userInfoEntity.isUpmaster();
                if (userInfoEntity.getAcc() != null && !StringUtil.isBlank(userInfoEntity.getAcc())) {
                    UserConstant.putAliAccount(userInfoEntity.getAcc());
                }
                UserConstant.setUserGender(userInfoEntity.getSex());
                String birthdayStr = userInfoEntity.getBirthday();
                // An empty birthday or the all-zero date "0000-00-00" is stored as an empty
                // string.
                if (TextUtils.isEmpty(birthdayStr) || birthdayStr.equals("0000-00-00")) {
                    birthdayStr = "";
                }
                UserConstant.setUserBirthday(birthdayStr);

                mLayoutBeans.setVisibility(View.VISIBLE);
                // These fields are cached for showMyHomePage, and the bean card is redrawn here
                // with the same blank-or-"0" rule.
                myBoboBeanCount = userInfoEntity.getBeanNum();
                addBeanCount = userInfoEntity.getAddbean();
                mMyBeanCount.setText(myBoboBeanCount + "");
                if (StringUtil.isBlank(addBeanCount) || addBeanCount.equals("0")) {
                    mBeanAddHint.setText("今日任务未完成");
                } else {
                    mBeanAddHint.setText("今日获取播豆+" + addBeanCount);
                }
                // The seed count is a string. It is parsed as an integer, and the label is shown
                // only when it is above 0.
                if (!StringUtil.isBlank(userInfoEntity.getSeed())
                        && Integer.valueOf(userInfoEntity.getSeed()) > 0) {
                    seedBalance.setText("余额：" + userInfoEntity.getSeed() + "种子");
                    seedBalance.setVisibility(View.VISIBLE);
                } else {
                    seedBalance.setVisibility(View.GONE);
                }

                if (userInfoEntity.getCoins() > 0) {
                    DecimalFormat fnum = new DecimalFormat("0.00");
                    // Coins are divided by 100 and printed with two decimals: 1234 coins give
                    // "余额：12.34元".
                    walletBalance.setText("余额：" + fnum.format(userInfoEntity.getCoins() / 100f) + "元");
                    walletBalance.setVisibility(View.VISIBLE);
                } else {
                    walletBalance.setVisibility(View.GONE);
                }
                float per = userInfoEntity.getPer();
                // getPer is truncated to an int before it becomes the level progress.
                userLevelProgress.setProgress((int) per);
                if (userInfoEntity.getVip() != null && userInfoEntity.getVip().getRemain() > 0) {
                    // remain is divided by 3600, and a result above 24 becomes remain / 86400,
                    // truncated. Example: 200000 gives 55 then 2. A result of 24 or less is set to
                    // 1, so any positive remain marks the user as VIP with at least one day.
                    int day = (int) (userInfoEntity.getVip().getRemain() / 60f / 60f);
                    if (day > 24) {
                        day = (int) (userInfoEntity.getVip().getRemain() / 60f / 60f / 24f);
                    } else {
                        day = 1;
                    }
                    isVip = day > 0;
                    UserConstant.putIsVip(isVip);
                    UserConstant.putRemainVip(day);
                } else {
                    UserConstant.putIsVip(false);
                    UserConstant.putRemainVip(0);
                }

                UserConstant.putMedal(userInfoEntity.isMedal());
                //播播VIP标记
                UserConstant.setIsBoboVip(userInfoEntity.isIsbobovip());
                // The medal appears only for bobo VIP accounts. Its click listener is replaced on
                // each reply and opens the exchange center without the user extras.
                mIvMedal.setVisibility(userInfoEntity.isIsbobovip() ? View.VISIBLE : View.GONE);
                mIvMedal.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyCenterFragment.this.startActivity(new Intent(mActivity, ExchangeCenterActivity.class));
                    }
                });
                if (!StringUtil.isBlank(userInfoEntity.getSignture())) {
                    UserConstant.putUserSignature(mActivity, userInfoEntity.getSignture());
                }
                // Runs last, so the counts, badges and panel visibility are drawn from the same
                // reply that set isUpMaster.
                this.renderMsgData(userInfoEntity);
            }
        }
    }

    private void saveResponseRegister(ResponseRegister register) {

        // A null body stores nothing. Otherwise every field of the reply is written into
        // UserConstant before the header is redrawn from it.
        if (register == null) {
            return;
        }
        LogUtil.i("chen", "saveResponseRegister0  onLoginSuccess");
        UserConstant.putALl(register);
        this.onLoginSuccess();
    }
}
