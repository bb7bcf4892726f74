/*
 * Shows an uploader's profile page: the uploader's info and a paged list of their videos. The user
 * can follow, unfollow or reward the uploader, and the title bar fades in as the list scrolls.
 * onCreate and onNewIntent decide whether the page is the logged-in user's own (isMyCenter), which
 * picks the request endpoint, and then call initEvents, which builds the adapter with that flag.
 * requestData sends one page request, and its callback passes the body to renderUpInfo.
 * renderUpInfo merges the body into a two-entry list of header and videos that the adapter shows.
 * Follow, unfollow and reward read upMasterId and edit the header entry in place.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.BoBoGroupMovieRecommendEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.response.ResponseUCGInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.reward.BoBoGroupRewardDialogFragment;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.adapter.MyCenterAdapter;
import com.lanvevio.splayer.view.RecycledImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.functions.Action1;

/**
 * 播主主页
 */
public class MyCenterActivity extends BaseActivity {
    private static final String TAG = "MyCenterActivity";

    private PullToLoadLayout mPullToLoadLayout;
    private RecyclerView mRecyclerView;
    private MyCenterAdapter adapter;
    private FrameLayout mTitleLayout;
    private CustomShapeImageView mUserAvatar;

    private StateLayout mStateLayout;
    private RecycledImageView mTitleBg;
    private ImageView mBtnBack;
    private ImageView mEmptyView;

    /**
     * Created and registered only when the page is the user's own, so onDestroy unregisters it
     * only when it is non-null.
     */
    private UserSyncReceiver mReceiver;

    /**
     * Arguments for the reward dialog. The reward click puts the uploader id here, and
     * renderUpInfo adds the id, avatar and a type when viewing someone else's page.
     */
    private Bundle payBundle;
    /**
     * Number of the next page to request. It starts at 1, renderUpInfo increments it after each
     * rendered page, and onNewIntent resets it.
     */
    private int mCurrentIndex = 1;
    /**
     * Total pages reported by the last response. onLoadMore compares the next page number with it
     * to decide whether more data exists.
     */
    private int mTotalPageCount = 1;
    private int pageSize = 20;
    /**
     * True only when a logged-in user opens their own page. It selects the request endpoint, the
     * empty-state image, the logout finish and the header refresh in onResume.
     */
    private boolean isMyCenter = false;
    private String upMasterId = "";
    /**
     * Set while a follow or unfollow request is in flight, so a second tap shows a toast instead
     * of sending a duplicate request; each callback clears it.
     */
    private boolean isRunning = false;
    /**
     * Adapter data: entry 0 is the header (type 0) and entry 1 wraps the video list (type 1).
     */
    private List<BoBoGroupMovieRecommendEntity> boboEntityList = new ArrayList<>();
    /**
     * Videos from all pages loaded so far. Entry 1 of boboEntityList points at this same list.
     */
    private List<RecommendEntity> videoList = new ArrayList<>();
    // 累计滑动距离，决定title背景与头像的透明度
    private int scrollY = 0;
    /**
     * Kept so that a repeated initEvents call can remove the previous listener before adding a new
     * one.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Its write lock is held while a response callback updates the page count and lists.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        //隐藏状态栏 并透明化
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        //黑色字体状态栏
        StatusBarUtil.StatusBarLightMode(this);
        payBundle = new Bundle();
        LogUtil.i(TAG, "isMyCenter = " + isMyCenter);
        // If the id is blank or nobody is logged in, isMyCenter stays false and the page is
        // requested through the other-uploader endpoint with this id.
        upMasterId = getIntent().getStringExtra("USER_ID");
        //  如果用户已经登录，并且 uid 不为空，则判断 ：此 uid 是否和本地存储的 uid 相等
        if (UserConstant.isLogin() && !StringUtil.isBlank(upMasterId)) {
            isMyCenter = upMasterId.equals(UserConstant.getUserId());
            if (isMyCenter) {
                mReceiver = new UserSyncReceiver();
                // The receiver finishes the activity on a logout broadcast, so a logged-out user
                // does not stay on their own profile.
                registerReceiver(mReceiver, new IntentFilter("logout_success"));
            }
        }
        // Views must be found before initEvents attaches listeners, and isMyCenter must be settled
        // first because initEvents passes it to the adapter constructor.
        initViews();
        initEvents();
        // 设置title背景模糊
        blurTopBg();
        // Without network the error view appears, and its refresh button retries through
        // refreshClick.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showErrorView();
        } else {
            mStateLayout.showLoadingView();
            requestData();
        }
    }

    @Override
    protected void initViews() {
        mTitleLayout = (FrameLayout) findViewById(R.id.title_bar);
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title启动收缩
                if (mTitleBg.getAlpha() > 0) {
                    mRecyclerView.scrollToPosition(0);
                    mUserAvatar.setAlpha(0f);
                    mTitleBg.setAlpha(0f);
                    scrollY = 0;
                }
            }
        });

        mBtnBack = (ImageView) findViewById(R.id.back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBg = (RecycledImageView) findViewById(R.id.bg_mask);
        mUserAvatar = (CustomShapeImageView) findViewById(R.id.user_icon_top);
        mEmptyView = (ImageView) findViewById(R.id.empty_view);

        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mPullToLoadLayout = (PullToLoadLayout) findViewById(R.id.id_pull_to_load_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
    }


    @Override
    protected void initEvents() {
        // The retry button shows loading and requests again when connected; otherwise it toasts
        // and keeps the error view.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                boolean isConnected = NetworkUtils.isNetworkAvailable(MyCenterActivity.this);
                if (isConnected) {
                    mStateLayout.showLoadingView();
                    requestData();
                } else {
                    ToastUtil.showToast(MyCenterActivity.this.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void loginClick() {

            }
        });

        // A new adapter is built on every initEvents call, so after onNewIntent the list gets one
        // that carries the updated isMyCenter.
        adapter = new MyCenterAdapter(this, isMyCenter);
        adapter.setOnClickListener(new MyCenterAdapter.OnClickListener() {
            @Override
            public void addFollow(boolean mutual) {
                // The adapter's flag picks the action: true sends a follow request, false an
                // unfollow request.
                if (mutual) {
                    MyCenterActivity.this.addFollow();
                } else {
                    MyCenterActivity.this.delFollow();
                }
            }

            @Override
            public void reward() {
                // Logged-in users send an analytics event with the page title and store the
                // uploader id for the dialog; the dialog opens only with network. Users who are
                // not logged in go to the login screen.
                if (UserConstant.isLogin()) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("title", "播主主页");
                    StatService.onEvent(MyCenterActivity.this, "reward_button", "label_public", 1, data);
                    LogUtil.i("baidu", "title = " + data.get("title"));
                    MobclickAgent.onEvent(MyCenterActivity.this, "reward_button", data);
                    LogUtil.i("umeng", "title = " + data.get("title"));
                    payBundle.putString("up_master_id", upMasterId);
                    LogUtil.e("sheng", "masterId = " + payBundle.getString("up_master_id"));

                    if (NetworkUtils.isNetworkAvailable(MyCenterActivity.this)) {
                        BoBoGroupRewardDialogFragment fragment = BoBoGroupRewardDialogFragment.newInstance(payBundle);
                        fragment.show(getSupportFragmentManager(), "BoBoGroupRewardDialogFragment");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    }

                } else {
                    MyCenterActivity.this.startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
                }

            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mPullToLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Without network the footer is released at once, so the load indicator does not
                // stay spinning.
                if (!NetworkUtils.isNetworkAvailable(MyCenterActivity.this.getApplicationContext())) {
                    ToastUtil.showToast(MyCenterActivity.this.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    mPullToLoadLayout.loadMoreComplete();
                    return;
                }

                // Example: with a page count of 3, three rendered pages leave mCurrentIndex at 4,
                // so the next pull calls loadMoreEnd instead of requesting.
                if (mCurrentIndex > mTotalPageCount) {
                    mPullToLoadLayout.loadMoreEnd();
                } else {
                    requestData();
                }
            }
        });
        // The fade starts after 13 dp of scrolling and completes over a further 70 dp, which is
        // the height used for the user icon.
        final int topMargin = DensityUtil.dp2px(MyCenterActivity.this, 13);
        final int userIconHeight = DensityUtil.dip2px(MyCenterActivity.this, 70);
        // onNewIntent runs initEvents again. Without this removal two listeners would each add dy
        // to scrollY, doubling the measured distance.
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero-distance callbacks are skipped, so they cannot reset alpha.
                if (dy == 0) return;
                // 累加纵向滑动距离
                scrollY = scrollY + dy;
                LogUtil.i("scroll", "scrollY = "+scrollY);
                if (scrollY < topMargin) {
                    mUserAvatar.setAlpha(0f);
                    mTitleBg.setAlpha(0f);
                } else if (scrollY >= topMargin && scrollY <= topMargin + userIconHeight) {
                    // Linear fade across the 70 dp band. If the conversions give 26 and 140
                    // pixels, then scrollY 96 yields (96 - 26) / 140 = 0.5.
                    float alpha = (float) (scrollY - topMargin) / userIconHeight;
                    mTitleBg.setAlpha(alpha);
                    mUserAvatar.setAlpha(alpha);

                } else if (scrollY > topMargin + userIconHeight) {
                    mUserAvatar.setAlpha(1f);
                    mTitleBg.setAlpha(1f);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance for possibly another uploader, so the scroll fade,
        // paging, lists and loading flag are reset before the new request.
        scrollY = 0;
        mUserAvatar.setAlpha(0f);
        mTitleBg.setAlpha(0f);
        mCurrentIndex = 1;
        mPullToLoadLayout.setCanLoad(true);
        videoList.clear();
        boboEntityList.clear();
        mEmptyView.setVisibility(View.GONE);
        LogUtil.i(TAG, "newIntent");
        upMasterId = intent.getStringExtra("USER_ID");
        if (UserConstant.isLogin()) {
            // The flag is recomputed only for a logged-in user; a blank id makes it false.
            isMyCenter = !StringUtil.isBlank(upMasterId) && upMasterId.equals(UserConstant.getUserId());
        }
        initEvents();
        mRecyclerView.scrollToPosition(0);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showErrorView();
        } else {
            mStateLayout.showLoadingView();
            requestData();
        }
    }

    /**
     * Sends one page request of pageSize items for mCurrentIndex, with a flag for whether the user
     * is logged in and a member. Own pages send the user id and session; other pages send the
     * uploader id plus the session if logged in.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", "" + pageSize);
        params.put("pageindex", "" + mCurrentIndex);
        boolean isbobovip = UserConstant.isLogin() && UserConstant.isBoboVip();
        params.put("isbobovip", isbobovip ? "1" : "0");

        if (isMyCenter) {
            params.put("userid", UserConstant.getUserId());
            params.put("sessid", UserConstant.getSeesionId());
            HttpRequest.instance().queryMyUpInfo(params, new Action1<RetrofitResponse<ResponseUCGInfo>>() {
                @Override
                public void call(RetrofitResponse<ResponseUCGInfo> response) {
                    // Called first, so the pull-to-load footer is released on every outcome,
                    // including a null response.
                    mPullToLoadLayout.loadMoreComplete();
                    if (response == null) {
                        showErrorIfEmpty();
                        LogUtil.e("error", "response == null");
                        return;
                    }
                    lock.writeLock().lock();
                    // The page count is stored even when the status is not a success.
                    if (response.getPage() != null) {
                        mTotalPageCount = response.getPage().getPageCount();
                    }

                    if (response.getHeader() != null) {
                        // A status of 200 renders the body. A status of 202 starts an automatic
                        // login and then falls back to the error view. A status of 300 shows the
                        // empty state and the server message. Anything else shows the error view
                        // when no video has been loaded yet.
                        if (response.getHeader().getRetStatus() == 200) {
                            // 正常获取数据
                            MyCenterActivity.this.renderUpInfo(response.getBody());
                            mBtnBack.setImageResource(R.drawable.ico_back_white_bold);
                        } else if (response.getHeader().getRetStatus() == 202) {
                            AutoLogin.instance().autoLogin();
                            showErrorIfEmpty();
                        } else if (response.getHeader().getRetStatus() == 300) {
                            mStateLayout.showEmptyView();
                            // The empty image is hidden so that it does not overlap the state
                            // layout's own empty view.
                            mEmptyView.setVisibility(View.GONE);
                            ToastUtil.showToast(getApplicationContext(), response.getHeader().getRetMessage());

                        } else {
                            showErrorIfEmpty();
                        }
                    } else {
                        showErrorIfEmpty();
                    }
                    lock.writeLock().unlock();
                }

            });
        } else {
            // A visitor's request names the uploader through upid. The session is added only when
            // logged in, so anonymous users can still view the page.
            params.put("upid", upMasterId);
            if (UserConstant.isLogin()) {
                params.put("userid", UserConstant.getUserId());
                params.put("sessid", UserConstant.getSeesionId());
            }
            HttpRequest.instance().queryUpInfo(params, new Action1<RetrofitResponse<ResponseUCGInfo>>() {
                @Override
                public void call(RetrofitResponse<ResponseUCGInfo> response) {
                    mPullToLoadLayout.loadMoreComplete();
                    if (response == null) {
                        showErrorIfEmpty();
                        return;
                    }

                    lock.writeLock().lock();
                    if (response.getPage() != null) {
                        mTotalPageCount = response.getPage().getPageCount();
                    }

                    if (response.getHeader() != null) {
                        // Unlike the own-page branch, this branch has no case for status 202, so
                        // that status falls into the error path.
                        if (response.getHeader().getRetStatus() == 200) {
                            // 正常获取数据
                            mBtnBack.setImageResource(R.drawable.ico_back_white_bold);
                            MyCenterActivity.this.renderUpInfo(response.getBody());
                        } else if (response.getHeader().getRetStatus() == 300) {
                            mStateLayout.showEmptyView();
                            mEmptyView.setVisibility(View.GONE);
                            ToastUtil.showToast(getApplicationContext(), response.getHeader().getRetMessage());
                        } else {
                            showErrorIfEmpty();
                        }
                    } else {
                        showErrorIfEmpty();
                    }
                    lock.writeLock().unlock();
                }
            });
        }
    }

    // A failed load shows the error view only while no video is on screen.
    private void showErrorIfEmpty() {
        if (videoList.isEmpty()) {
            mStateLayout.showErrorView();
            mEmptyView.setVisibility(View.GONE);
        }
    }


    // 渲染播主信息 和 播主视频信息
    private void renderUpInfo(ResponseUCGInfo responseUCGInfo) {
        // A success without a body is treated as an error, whatever pages are already shown.
        if (responseUCGInfo == null) {
            mStateLayout.showErrorView();
            mEmptyView.setVisibility(View.GONE);
            return;
        }
        mStateLayout.showContentView();

        // Page 1 discards earlier data and rebuilds the header entry, so a refresh or a new intent
        // never mixes two uploaders.
        if (mCurrentIndex == 1) {
            boboEntityList.clear();
            videoList.clear();
            // The avatar is loaded into the small title-bar icon, which the scroll listener fades
            // in.
            ImageLoader.getInstance().displayImage(responseUCGInfo.getUp().getAvatar(), mUserAvatar, ImageOptions.getIconOptions(true, true));
            // 0 表示播主基本信息， 1表示 播主上传的视频信息
            BoBoGroupMovieRecommendEntity boboInfoEntity = new BoBoGroupMovieRecommendEntity();
            boboInfoEntity.setUserInfoEntity(responseUCGInfo.getUp());
            boboInfoEntity.setType(0);
            boboEntityList.add(boboInfoEntity);
            if (!isMyCenter) {
                // 打赏所需的播主信息
                upMasterId = responseUCGInfo.getUp().getUserid();
                payBundle.putString("up_master_id", responseUCGInfo.getUp().getUserid());
                payBundle.putString("master_avatar", responseUCGInfo.getUp().getAvatar());
                payBundle.putString("type", "0");
            }
        }

        // Later pages append to the same list, so entry 1 grows without being rebuilt.
        if (responseUCGInfo.getList() != null)
            videoList.addAll(responseUCGInfo.getList());

        // An empty list shows a placeholder that differs for the user's own page and disables
        // further loading; onNewIntent turns loading back on.
        if (videoList.isEmpty()) {
            if (isMyCenter) {
                mEmptyView.setImageResource(R.drawable.public_pic_empty_work);
            } else {
                mEmptyView.setImageResource(R.drawable.default_pic_nothing);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mPullToLoadLayout.setCanLoad(false);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        BoBoGroupMovieRecommendEntity boboVideoList = new BoBoGroupMovieRecommendEntity();
        boboVideoList.setVideolist(videoList);
        // 0 表示播主基本信息， 1表示 播主上传的视频信息
        boboVideoList.setType(1);
        // After a page-1 reset the list holds only the header, so the video entry is inserted; on
        // later pages it already exists and is replaced.
        if (boboEntityList.size() <= 1) {
            boboEntityList.add(1, boboVideoList);
        } else {
            boboEntityList.set(1, boboVideoList);
        }
        // The same list object is handed over again on every page so that the adapter picks up the
        // header and the grown video list.
        adapter.setmData(boboEntityList);
        // The counter advances only after a successful render, so failed pages are requested again
        // on the next pull.
        mCurrentIndex++;
    }

    // 添加关注
    private void addFollow() {
        // The checks run in order: network, then login, then the in-flight guard. A repeated tap
        // during a request only produces a toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        if (!UserConstant.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (isRunning) {
            ToastUtil.showToast(this.getApplicationContext(), "关注ing~~，请稍后");
            return;
        }
        isRunning = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        // The target is upMasterId, which for visitors was set from the server response on page 1.
        params.put("follow_userid", upMasterId);

        HttpRequest.instance().addUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> result) {
                // Cleared before the status is checked, so a new attempt is allowed after any
                // non-null callback.
                isRunning = false;
                if (result != null && result.getHeader() != null) {
                    if (result.getHeader().getRetStatus() == 200) {
                        //关注成功，关注状态变为关注与粉丝数加一
                        try {
                            // The header is edited in place. The fan count is a string, so "12"
                            // becomes "13"; if parsing fails the exception is caught and the
                            // follow flag is still updated before the adapter refresh.
                            boboEntityList.get(0).getUserInfoEntity().setIsfollow(true);
                            int count = Integer.valueOf(boboEntityList.get(0).getUserInfoEntity().getFans());
                            boboEntityList.get(0).getUserInfoEntity().setFans((count + 1) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.setmData(boboEntityList);
                        ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_success));

                    } else if (result.getHeader().getRetStatus() == 202) {
                        // On this status an automatic login starts and the user is told to retry;
                        // the follow state is not changed.
                        AutoLogin.instance().autoLogin();
                        ToastUtil.showToast(getApplicationContext(), "操作失败，请稍后重试");
                    } else {
                        // Other statuses are only logged, so the user sees no feedback.
                        LogUtil.e("MyCenterActivity", result.getHeader().getRetMessage());
                    }
                }
            }
        }, this);

    }

    //删除关注
    private void delFollow() {
        // Mirrors addFollow, with the same guard order and the same shared isRunning flag, so
        // follow and unfollow requests cannot overlap.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (isRunning) {
            ToastUtil.showToast(this.getApplicationContext(), "取关ing~~，请稍后");
            return;
        }
        isRunning = true;

        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("follow_userid", upMasterId);
        HttpRequest.instance().delUgcFollow(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> result) {
                isRunning = false;
                if (result != null && result.getHeader() != null) {
                    if (result.getHeader().getRetStatus() == 200) {
                        //取关成功，关注状态变为取关与粉丝数减一
                        try {
                            boboEntityList.get(0).getUserInfoEntity().setIsfollow(false);
                            int count = Integer.valueOf(boboEntityList.get(0).getUserInfoEntity().getFans());
                            // The count is decremented only above zero, so "0" stays "0" rather
                            // than becoming "-1".
                            if (count > 0) {
                                UserInfoEntity userInfoEntity = boboEntityList.get(0).getUserInfoEntity();
                                userInfoEntity.setFans((count - 1) + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.setmData(boboEntityList);
                        ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_cancle));
                    } else if (result.getHeader().getRetStatus() == 202) {
                        AutoLogin.instance().autoLogin();
                        ToastUtil.showToast(getApplicationContext(), "操作失败，请稍后重试");
                    } else {
                        LogUtil.e("MyCenterActivity", result.getHeader().getRetMessage());
                    }
                }
            }
        }, this);

    }

    /**
     * Sets a resource bitmap on the title background, then blurs what was drawn. The pre-draw
     * listener keeps firing until a drawing cache exists, then removes itself, blurs that cache
     * into the view and makes it visible. Returning true lets every frame draw.
     */
    private void blurTopBg() {
        mTitleBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTitleBg.buildDrawingCache();
                Bitmap bmp = mTitleBg.getDrawingCache();
                if (bmp != null) {
                    mTitleBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    BitmapUtil.blur(bmp, mTitleBg, 10F, 10F);
                    mTitleBg.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        Bitmap bmp = BitmapUtil.getBitMapFromResource(MyCenterActivity.this, R.drawable.my_bg2);
        mTitleBg.setImageBitmap(bmp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the user's own page, the header is refreshed from locally stored name, avatar and
        // signature each time the page resumes, and only item 0 is redrawn.
        if (isMyCenter && boboEntityList != null && !boboEntityList.isEmpty() &&
                boboEntityList.get(0) != null && boboEntityList.get(0).getUserInfoEntity() != null) {
            boboEntityList.get(0).getUserInfoEntity().setNickname(UserConstant.getUserName());
            boboEntityList.get(0).getUserInfoEntity().setAvatar(UserConstant.getUserAvatarUrl());
            boboEntityList.get(0).getUserInfoEntity().setTips(UserConstant.getUserSignature(""));
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens only for the user's own page, so the null check avoids
        // unregistering a receiver that was never registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 用户同步广播接收者
     */
    class UserSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("logout_success")) {
                LogUtil.i("sheng", "退出登录");
                // The logout broadcast closes only the user's own page; another uploader's page
                // stays open.
                if (isMyCenter) {
                    MyCenterActivity.this.finish();
                }
            }
        }
    }

}
