/*
 * Shows a scrollable live-room list made of four stacked sections: banner, title, a two-column
 * anchor grid and an extra-items list. Each section is a presenter adapter added in that order to
 * one DelegateAdapter on a VirtualLayoutManager. The section lists are fields created empty up
 * front. loadAnchorList sends a request through the presenter on every resume, pull-to-refresh and
 * retry, and loadAnchorListBack refills those same list objects and hands them to the adapters.
 * Grid clicks pass network, state and ownership checks before opening the player, sometimes behind
 * a mobile-network confirmation dialog, while queryUserInfoBack decides whether a sign-in button
 * slides in for a logged-in user.
 */
package com.lanvevio.splayer.modules.live.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.CustomWebViewActivity;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.util.AnimationSetUtils;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorExtEntity;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveRankingListActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.presenter.LiveMainListPresenter;
import com.lanvevio.splayer.modules.live.presenter.LiveMainListView;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ufreedom.uikit.FloatingText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view side of LiveMainListPresenter: initPresenter supplies the presenter, and the
 * presenter reports network results back through loadAnchorListBack and queryUserInfoBack.
 */
public class LiveMainListActivity extends BaseMvpActivity<LiveMainListPresenter> implements LiveMainListView {

    private static final String TAG = "@live&Bobo";
    private PullRefreshLayout mRefreshLayout;
    private StateLayout mStateLayout;
    private RecyclerView mRecyclerView;

    /**
     * mCurrentPageIndex is never changed in this class, so every list request sends page 1
     * together with a page size of 999.
     */
    private int mCurrentPageIndex = 1;
    private int mPageSize = 999;
    private int mTotalPageCount = 0;

    /**
     * Backing lists handed to the section adapters; loadAnchorListBack clears and refills these
     * same objects rather than replacing them, and the grid and ext click handlers read positions
     * from them.
     */
    List<FeaturedEntity> mFeaturedEntities = new ArrayList<>();
    ArrayList<LiveAnchorEntity> mEntityList = new ArrayList<>();
    List<LiveAnchorExtEntity> mAnchorExtEntities = new ArrayList<>();
    DelegateAdapter delegateAdapter;
    /**
     * Starts true and is cleared after the first fully applied list response; only pull-to-refresh
     * sets it again, so a reload from onResume leaves the banner list as it was.
     */
    private boolean isRefreshBanner = true;
    LiveMainListPresenter.LiveBannerAdapter liveBannerAdapter;
    LiveMainListPresenter.AnchorListAdapter anchorListAdapter;
    LiveMainListPresenter.AnchorExtAdapter mAnchorExtAdapter;
    private Dialog actionDialog ;//小活动
    /**
     * Total item count read from the response pager on each list response.
     */
    private int dataConuts;
    //签到
    private FrameLayout layout;
    /**
     * Ordered section adapter list; the order of the create calls in initViews fixes the on-screen
     * order of banner, title, grid and ext.
     */
    List<DelegateAdapter.Adapter> adapters;
    /**
     * Comma-joined ids of the anchors whose stat is "2" or "3", rebuilt after each fully applied
     * list response.
     */
    private String roomid;
    private TextView sunshine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_list);
        StatusBarUtil.setDefaultStateBar(this);
        // Views and adapters are built here, before any data load; the first request comes from
        // onResume, which the lifecycle runs after onCreate, so the response callbacks find the
        // adapters in place.
        initViews();
        initSignView();
        setupToolbar();
        // The auto-login service is started only when a user is already logged in.
        if (UserConstant.isLogin()) {
            //自动登录
            startService(new Intent(this, AutoLoginService.class));
        }
    }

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
    }

    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The loading view stays up until loadAnchorListBack switches to the content or the error
        // view.
        mStateLayout.showLoadingView();
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // The retry button shows the loading view again before the list is re-requested.
                mStateLayout.showLoadingView();
                loadAnchorList();
            }

            @Override
            public void loginClick() {
            }
        });

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullrefreshlayout_live_main);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Apart from the first load, pull-to-refresh is the only path that allows the
                // banner list to be replaced.
                isRefreshBanner = true;
                loadAnchorList();
            }
        });

        mRecyclerView =  (RecyclerView) findViewById(R.id.recyclerview_mycenter);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // A pool owned by this list that keeps up to 20 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        // Each create method appends its adapter and re-applies the whole list to delegateAdapter,
        // so after initViews all four sections are registered in call order.
        adapters = new LinkedList<>();
        //广告信息
        createBannerView(mFeaturedEntities);

        //标题
        createTitleView();

        //直播列表
        createAnchorListView(mEntityList);

        //主播列表下方的一些信息，比如新闻
        createAnchorExtView(mAnchorExtEntities);
    }

    private void initSignView(){

        layout =(FrameLayout)findViewById(R.id.layoutTranslateView);
        sunshine = (TextView) findViewById(R.id.translateView);

        // Returns early if the layout has no sign container; otherwise the button starts invisible
        // until signFly shows it.
        if (layout == null) return;
        layout.setVisibility(View.INVISIBLE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the floating text, the slide and the request, so
                // nothing animates while offline.
                if (!NetworkUtils.isNetworkAvailable(LiveMainListActivity.this)) {
                    ToastUtil.showToast(AppContext.mContext,getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                FloatingText text = new FloatingText.FloatingTextBuilder(LiveMainListActivity.this)
                        .textColor(Color.parseColor("#ffd544"))
                        .textSize(38)
                        .textContent("+100"+"阳光")
                        .offsetY(-130)
                        .build();
                text.attach2Window();
                text.startFloating(sunshine);
                // Called with 0, then the screen width, then 300; signFly passes the width and 0
                // in the opposite order, reversing this motion.
                AnimationSetUtils.horizontalFly(layout, 0, getResources().getDisplayMetrics().widthPixels, 300);
                // The sign request is sent right after the animations start, without waiting for
                // them to finish.
                queryUserSign();
            }
        });
    }

    /**
     * Called from queryUserInfoBack when the user has not signed yet; it makes the sign container
     * visible and plays the slide opposite to the one run on click.
     */
    public void signFly(){
        layout.setVisibility(View.VISIBLE);
        AnimationSetUtils.horizontalFly(layout, getResources().getDisplayMetrics().widthPixels, 0, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the player or the ranking screen refreshes
        // the grid and the ext list.
        loadAnchorList();

        // User info, and with it the sign check, is requested only for logged-in users.
        if (UserConstant.isLogin()) {
            queryUserInfo();
        }
    }

    /**
     * 广告图片
     * @param ad_list
     */
    private void createBannerView(List<FeaturedEntity> ad_list){
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);

        // The banner adapter is created with a count of 1 and then given the banner list, which is
        // still empty during initViews.
        liveBannerAdapter = new LiveMainListPresenter.LiveBannerAdapter(this, linearLayoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        adapters.add(liveBannerAdapter);
        liveBannerAdapter.setData(ad_list);

        delegateAdapter.setAdapters(adapters);
    }

    private void createTitleView(){
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMargin(0, 0, 0, 0);
        LiveMainListPresenter.TitleAdapter titleAdapter = new LiveMainListPresenter.TitleAdapter(this, layoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        adapters.add(titleAdapter);
        titleAdapter.setOnItemClickListener(new LiveMainListPresenter.TitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,String title) {
                //点击事件
                HashMap<String, String> anchoruistitle = new HashMap<>();
                // Any title other than "anchor", including a blank one, is logged under the second
                // label, while the intent below falls back to "anchor" for a blank title.
                anchoruistitle.put("title", title.equals("anchor")?"主播榜":"贡献榜");
                MobclickAgent.onEvent(LiveMainListActivity.this, UMengConstants.LIVE_RANK_LIST,anchoruistitle);
                LogUtil.e("umeng", "title = " + anchoruistitle.get("title"));
                Intent intent = new Intent(LiveMainListActivity.this, LiveRankingListActivity.class);
                intent.putExtra("tag", StringUtil.isBlank(title) ? "anchor" : title);
                startActivity(intent);
            }
        });
    }

    private void createAnchorListView(final List<LiveAnchorEntity> entityList){
        // Two columns with 10-pixel gaps in both directions; auto-expand is off, so a lone item in
        // the last row is not stretched across it.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(0, 0, 0, 0);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setAutoExpand(false);

        // The count argument comes from entityList.size(), which is 0 here because initViews
        // passes the still-empty mEntityList.
        anchorListAdapter = new LiveMainListPresenter.AnchorListAdapter(this, gridLayoutHelper, entityList.size(), new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        adapters.add(anchorListAdapter);
        anchorListAdapter.setData(entityList);

        anchorListAdapter.setOnItemClickListener(new LiveMainListPresenter.AnchorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The entity is looked up in mEntityList by adapter position, so the grid must
                // show that list in the same order.
                final LiveAnchorEntity entity = mEntityList.get(position);
                LogUtil.i(TAG, "current anchor is " + entity.getTitle() + "live url: " + entity.getLiveURL());
                Map<String, String> map = new HashMap<>();
                // Analytics gets the mapped name and a 1-based position; for example, the first
                // cell is sent as "1".
                map.put("title", "" + entity.getMapped());
                map.put("position", "" + (position+1));
                StatService.onEvent(LiveMainListActivity.this, "live_list_anchor", "label_live", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                //连接网络
                if (!NetworkUtils.isNetworkAvailable(LiveMainListActivity.this)) {
                    ToastUtil.showToast(AppContext.mContext,getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                // An entry whose stat is "1" is not opened; only the toast is shown.
                if ("1".equals(entity.getStat())) {
                    //主播未开播
                    ToastUtil.showToast(AppContext.mContext,getResources().getString(R.string.live_msg_state_sleep));

                    return;
                }

                // The logged-in user's id is compared with the anchor's user id so that users
                // cannot open their own room.
                if (UserConstant.getUserId().equals(entity.getUserid())) {
                    ToastUtil.showToast(LiveMainListActivity.this, "主播暂不支持进入自己的房间");
                    return;
                }

                // On 3G the player opens only after the confirm button, which passes true as
                // isAllow2Play3G; other connections open it at once and pass false.
                if (NetworkUtils.is3G(LiveMainListActivity.this)) {
                    //not allow
                    final Dialog  dialog = new Dialog(LiveMainListActivity.this, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.dialog_3g_alert);
                    Button confirmBtn = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            //进入播放页面
                            startLiveNormalPlayerActivity(entity, true,position+1 );
                        }
                    });

                    ImageView cancelButton = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    //进入播放页面
                    startLiveNormalPlayerActivity(entity, false,position+1 );
                }
            }
        });

        delegateAdapter.setAdapters(adapters);
    }

    private void createAnchorExtView(List<LiveAnchorExtEntity> anchorExtEntities){
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMargin(0, 0, 0, 0);

        mAnchorExtAdapter = new LiveMainListPresenter.AnchorExtAdapter(this, layoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        adapters.add(mAnchorExtAdapter);
        mAnchorExtAdapter.setData(anchorExtEntities);
        mAnchorExtAdapter.setOnItemClickListener(new LiveMainListPresenter.AnchorExtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ext clicks read mAnchorExtEntities at the same position the ext adapter reports.
                LiveAnchorExtEntity liveAnchorExtEntity = mAnchorExtEntities.get(position);
                String webUrl = liveAnchorExtEntity.getLink();
                String webTitle = liveAnchorExtEntity.getTitle();
                // A blank link is only logged; a non-blank one opens the web view with the entry
                // title.
                if (StringUtil.isBlank(webUrl)) {
                    LogUtil.i("TAG", "web url null");
                } else {
                    CustomWebViewActivity.start(LiveMainListActivity.this, webUrl, webTitle);
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "**********onDestroy**************");
        super.onDestroy();
    }

    @Override
    protected LiveMainListPresenter initPresenter() {
        return new LiveMainListPresenter();
    }

    @Override
    protected void messageHandle(Message msg) {

    }

    /**
     * Builds the request from the stored user id and session id plus the fixed paging values; the
     * result comes back in loadAnchorListBack.
     */
    private void loadAnchorList(){
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("pageindex", "" + mCurrentPageIndex);
        params.put("pagesize", "" + mPageSize);
        presenter.loadAnchorList(params);
    }

    /**
     * Sends the user id and session id; the presenter answers through queryUserInfoBack.
     */
    private void queryUserInfo(){
        Map<String, String> param = new HashMap<>();
        param.put("userid", UserConstant.getUserId());
        param.put("sessid", UserConstant.getSeesionId());
        presenter.queryUserInfo(param);
    }

    /**
     * 签到
     */
    private void queryUserSign(){
        Map<String, String> param = new HashMap<>();
        param.put("userid", UserConstant.getUserId());
        param.put("sessid", UserConstant.getSeesionId());
        presenter.queryUserSign(param);
    }

    /**
     * 获取主播直播列表返回
     * @param anchorListResponse
     */
    @Override
    public void loadAnchorListBack(RetrofitResponse<ResponseAnchorList> anchorListResponse) {
        // The pull spinner is stopped first, so it clears on every outcome, errors included.
        mRefreshLayout.setRefreshing(false);
        // A null response, a header status other than 200, or a null body each show the error view
        // and leave the stored lists unchanged.
        if (anchorListResponse == null) {
            mStateLayout.showErrorView();
            return;
        }
        if (anchorListResponse.getHeader().getRetStatus() != 200) {
            mStateLayout.showErrorView();
            return;
        }

        if (anchorListResponse.getBody() == null) {
            mStateLayout.showErrorView();
            return;
        }

        // Pager totals are stored before the lists are checked, so they update even when a check
        // below ends handling.
        ResponsePager responsePager = anchorListResponse.getPage();
        mTotalPageCount = responsePager.getPageCount();
        dataConuts = responsePager.getCount();

        ResponseAnchorList body = anchorListResponse.getBody();
        List<FeaturedEntity> featuredList = body.getBanner();
        // An empty or missing banner, anchor list or ext list ends handling here. No stored list
        // is changed, but the state layout is switched to content first.
        mStateLayout.showContentView();
        if (featuredList == null || featuredList.isEmpty()) {
            LogUtil.e(TAG, "the response featured list is null");
            return;
        }
        List<LiveAnchorEntity> anchorEntities = body.getList();
        if (anchorEntities == null || anchorEntities.isEmpty()) {
            LogUtil.e(TAG, "the response anchor list is null");
            return;
        }
        // Debug builds show a toast with the anchor count when fewer than 10 anchors came back.
        if (BuildProfile.DEBUG && anchorEntities.size() < 10) {
            ToastUtil.showToast(AppContext.mContext,"直播列表个数为：" + anchorEntities.size());
        }
        List<LiveAnchorExtEntity> extEntityList = body.getExt();
        if (extEntityList == null || extEntityList.isEmpty()) {
            LogUtil.e(TAG, "the response extEntities list is null");
            return;
        }

        // The banner list is replaced only on the first load or after a pull-to-refresh.
        if (isRefreshBanner) {
            mFeaturedEntities.clear();
            mFeaturedEntities.addAll(featuredList);
        }

        // The anchor and ext lists are cleared and refilled in place on every response that passes
        // all checks.
        mEntityList.clear();
        mAnchorExtEntities.clear();
        mEntityList.addAll(anchorEntities);
        mAnchorExtEntities.addAll(extEntityList);
        // renderEntityList also reads isRefreshBanner, so the flag is cleared only after
        // rendering; clearing it first would skip the banner update.
        renderEntityList(mEntityList,mFeaturedEntities, mAnchorExtEntities);
        isRefreshBanner = false;
        List<FeaturedEntity> activeList = body.getActive();
        // Only the first active item is offered, and only while the activity is not finishing;
        // showAction further limits it to once per calendar day.
        if (activeList != null && activeList.size() > 0) {
            if (!isFinishing()) {
                FeaturedEntity info = activeList.get(0);
                showAction(info);
            }
        }

        // For example, ids 11, 12 and 13 with stats "2", "1" and "3" produce "11,13"; the
        // separator is added only once the builder already holds an id.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < anchorEntities.size(); i++) {
            if(anchorEntities.get(i).getStat().equals("2") || anchorEntities.get(i).getStat().equals("3")){
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(anchorEntities.get(i).getId());
            }
        }
        roomid = builder.toString();
    }

    @Override
    public void queryUserInfoBack(RetrofitResponse<UserInfoEntity> userInfoResponse) {
        // The header is read before any status check: status 300 only logs, status 200 applies the
        // body, and any other status is ignored.
        String retMsg = userInfoResponse.getHeader().getRetMessage();
        int retCode = userInfoResponse.getHeader().getRetStatus();

        if(retCode == 300){
            LogUtil.i(TAG, "REQUEST_USER_INFO 300 retMsg " + retMsg);
        }
        else if(retCode == 200){
            UserInfoEntity userInfoEntity = userInfoResponse.getBody();
            if (userInfoEntity != null) {
                // An unsigned user gets the sign button slid in; the stored level is updated
                // whether or not the user has signed.
                if(!userInfoEntity.isSigned()){
                    //FLY
                    signFly();
                    LogUtil.i(TAG, "REQUEST_USER_INFO 200 createSignView");
                }else{
                    LogUtil.i(TAG, "已签到");
                }
                UserConstant.putUserLevel(userInfoEntity.getLvl());
            }

        }
    }

    /**
     * Passes the three lists to their section adapters; the banner adapter is skipped unless
     * isRefreshBanner is still set, which is why the caller clears the flag afterwards.
     */
    private void renderEntityList(List<LiveAnchorEntity> anchorEntityList, List<FeaturedEntity> galleryLists, List<LiveAnchorExtEntity> anchorExtEntities) {
        if (isRefreshBanner) {
            liveBannerAdapter.setData(galleryLists);
        }
        anchorListAdapter.setData(anchorEntityList);
        mAnchorExtAdapter.setData(anchorExtEntities);
    }

    /**
     * 小活动
     * @param info
     */
    private void showAction(final FeaturedEntity info) {
        // Today's date is written under "today_date" before the dialog is built or the image
        // loads, so one attempt is made per day even if the image never arrives and the dialog
        // never shows.
        final String today = DateUtil.getCurrentDate("yyyy/MM/dd");
        String dialogDate = PreferencesUtils.getString(this, "today_date","");
        if(!today.equals(dialogDate)) {
            PreferencesUtils.putString(this, "today_date", today);
            actionDialog = new Dialog(this, R.style.message_alert_dialog_split);
            actionDialog.setContentView(R.layout.dialog_activity);
            View view = actionDialog.getWindow().getDecorView();
            final CustomShapeImageView content = (CustomShapeImageView) view.findViewById(R.id.activity_image);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes only when setCommonClickEvent returns true and the user is
                    // logged in or the datatype is not "sp.liveactive"; for that datatype a
                    // logged-out user keeps the dialog open.
                    if (ClickEventUtils.setCommonClickEvent(LiveMainListActivity.this, info)) {
                        if (UserConstant.isLogin() || !info.getDatatype().equals("sp.liveactive")) {
                            actionDialog.dismiss();
                        }
                    }
                }
            });
            actionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            ImageView cancel = (ImageView) view.findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                }
            });
            // The dialog is shown only from the load-complete callback, so it appears with its
            // picture already set; failed or cancelled loads leave it hidden.
            ImageLoader.getInstance().loadImage(info.getImage(), ImageOptions.getDefaultImageOption(true, true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    content.setImageBitmap(loadedImage);
                    // If the activity window is gone by the time the image arrives, show throws
                    // BadTokenException; it is caught here and its stack trace is printed.
                    try {
                        actionDialog.show();
                    }catch (WindowManager.BadTokenException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 进入直播播放页面
     * @param liveAnchorEntity
     * @param isAllow2Play3G
     * @param position
     */
    private void startLiveNormalPlayerActivity(LiveAnchorEntity liveAnchorEntity, boolean isAllow2Play3G,int position) {
        // Nothing happens for a null entity or an entity without an id, since the id becomes the
        // room_id extra.
        if (liveAnchorEntity == null || liveAnchorEntity.getId() == null) {
            return;
        }
        //用第三方平台统计
        HashMap<String, String> selectroom = new HashMap<>();
        selectroom.put("roomId", liveAnchorEntity.getMapped());
        selectroom.put("position", "" + position);
        // Records the chosen room's mapped name and its 1-based position as an analytics event
        // before the player starts.
        MobclickAgent.onEvent(LiveMainListActivity.this, UMengConstants.BOBO_LIVE,selectroom);
        LogUtil.i("umeng", "roomId = " + selectroom.get("roomId") + "     position = " + position);

        Intent intent = new Intent(LiveMainListActivity.this, LiveNormalPlayerActivity.class);
        intent.putExtra("room_id", liveAnchorEntity.getId());
        intent.putExtra("key_allow_to_play_in_mobile", isAllow2Play3G);
        intent.putExtra("video_path", liveAnchorEntity.getLiveURL());
        intent.putExtra("anchor_poster", liveAnchorEntity.getImage());
        intent.putExtra("anchor_room_live_state", liveAnchorEntity.getStat());
        intent.putExtra("anchor_room_urls", liveAnchorEntity.getUrl());
        // The whole current anchor list goes to the player as a parcelable list, along with the
        // chosen room's fields.
        intent.putParcelableArrayListExtra("anchors_room_list", mEntityList);
        startActivity(intent);
    }
}
