/*
 * Shows one of three seed rankings in a vlayout RecyclerView, chosen by the "showType" argument.
 * "anchor" shows a champion block for the first three entries and a list of the rest, "fans" adds
 * a week/month/total tab bar above both, and "contribute" shows the tab bar and a plain list with
 * no champion block. queryRankData sends one request at a time, guarded by loadingComplete, and
 * onPostHandle fills mDataList from the reply; every section adapter holds that same list object,
 * so notifyDataRefresh only has to make them redraw. For the tabbed types each period's reply is
 * cached, so a tab tap either reuses a cached list or sends a request. Tapping an anchor or
 * contribute entry opens its room through startLiveNormalPlayerActivity, after a network check
 * and, when NetworkUtils.is3G is true, a confirmation dialog.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveRankEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseAnchorWealthRanking;
import com.lanvevio.ientitybase.entity.live.LiveResponseConsumption;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserPayRanking;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.LiveDataTransformMapper;
import com.lanvevio.livebase.modules.mainpage.activity.LiveGamePlayerActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * onPostHandle, inherited from BaseFragment, is overridden to handle the three query tags that
 * queryRankData sends: 7020, 7021 and 7016.
 */
public class SeedRankingFragment extends BaseFragment {
    /**
     * Period codes shared by the tab bar, the request's "date" parameter and the three caches; the
     * total period sends an empty date.
     */
    private static final int QUERY_TYPE_WEEK  = 0;
    private static final int QUERY_TYPE_MONTH = 1;
    private static final int QUERY_TYPE_TOTAL = 2;
    /**
     * Index into the ranking list where the "other" rows begin: 3 when the champion block shows
     * the first three entries, 0 in "contribute" mode where there is no champion block. The list
     * adapter gets its own copy when it is made.
     */
    int positionOffset;
    /**
     * Handed to OtherRankingAdapter. It may be null when the argument is absent, which is why the
     * guard badge checks for null and empty.
     */
    String mGuardName = "";
    /**
     * Saved in onAttach and used for inflation, resources, network checks, dialogs and toasts,
     * both here and in the adapters built from it.
     */
    Context mContext;
    RecyclerView mRecyclerView;
    /**
     * Sections in display order. Each create method appends its adapter and hands the whole list
     * to delegateAdapter again, so the last create call in onActivityCreated installs all of them.
     */
    List<DelegateAdapter.Adapter> adapters;
    DelegateAdapter delegateAdapter;
    RankTitleViewAdapter rankTitleViewAdapter;
    ChampionRankingAdapter championRankingAdapter;
    OtherRankingAdapter otherRankingAdapter;
    /**
     * Period of the most recent "fans" or "contribute" request; onPostHandle files the reply under
     * this period. "anchor" requests leave it unchanged.
     */
    private int currentQueryType = QUERY_TYPE_WEEK;
    /**
     * Period of the tab the user last tapped. It decides which cache onPostHandle displays and
     * which period a retry from the state layout asks for, and it starts equal to currentQueryType
     * (week).
     */
    private int userSelectedTag  = 0;
    /**
     * Built lazily by getHttpManager and reused for every request.
     */
    HttpManger httpManger = null;
    /**
     * The one list that every section adapter reads. It is only changed in place with clear and
     * addAll, never reassigned, so the adapters keep seeing the current rows.
     */
    List<LiveRankEntity> mDataList  = new ArrayList<>();
    /**
     * Per-period copies of the last reply for "fans" and "contribute". A cache that is still empty
     * makes its tab send a request when tapped; a filled one is reused without a request.
     */
    List<LiveRankEntity> mWeekList  = new ArrayList<>();
    List<LiveRankEntity> mMonthList = new ArrayList<>();
    List<LiveRankEntity> mTotalList = new ArrayList<>();
    /**
     * False while a request is out. queryRankData drops calls until onPostHandle, or a send that
     * returned false, sets it back to true.
     */
    boolean loadingComplete = true;
    /**
     * Switches between the loading, content, empty and error views; its refresh action re-sends
     * the selected period.
     */
    private StateLayout mStateLayout;
    //表示需要展示的排行榜类型，包括主播排行榜，用户排行榜和直播间贡献排行榜
    public String showType = "anchor";
    /**
     * Room owner id sent as "anchorid" in contribute requests, read from the arguments in
     * onCreateView.
     */
    String mAnchorId = "";

    /**
     * The bundle must carry "showType"; for "contribute" it also supplies "anchorId" and may
     * supply "guardName".
     */
    public static SeedRankingFragment newInstance(Bundle bundle) {
        SeedRankingFragment fragment = new SeedRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.live_fragment_anchor_wealth_ranking, container, false);
        // setupRecyclerView only looks up views; the layout manager, adapters and first request
        // are set up later in onActivityCreated.
        setupRecyclerView(fView);

        // showType is handed to the adapters when they are made. It must be set here, before
        // onActivityCreated picks which adapters to build. The arguments must contain "showType"
        // as one of "anchor", "fans" or "contribute".
        showType = getArguments().getString("showType");
        positionOffset = 3;
        //表示观众榜，展示前10名
        if (showType.equals("contribute")) {
            positionOffset = 0;
            // getString returns null for an absent key, which replaces the "" defaults; an
            // exception is only printed and leaves the remaining field as it was.
            try {
                mAnchorId = getArguments().getString("anchorId");
                mGuardName = getArguments().getString("guardName");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fView;
    }

    void setupRecyclerView(View view) {
        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        // The refresh action shows the loading view and re-sends userSelectedTag, the tab on
        // screen, not necessarily the last period requested.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                queryRankData(userSelectedTag);
            }

            @Override
            public void loginClick() {

            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mycenter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // VirtualLayoutManager lets each DelegateAdapter section lay out with its own
        // LayoutHelper; every section here uses a LinearLayoutHelper with no margins.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置回收复用池大小，（如果一屏内相同类型的 ViewHolder 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 ViewHolder）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
        adapters = new LinkedList<DelegateAdapter.Adapter>();
        // Sections are added top to bottom: the tab bar for "fans" and "contribute", the champion
        // block for "anchor" and "fans", and then the remaining entries for every type.
        if (!(showType.equals("anchor"))) {
            createRankTitleView();
        }
        if (!(showType.equals("contribute"))) {
            createChampionView(mDataList);
        }

        createOtherView(mDataList);
        // All sections start bound to the empty mDataList. The first request asks for the week
        // period, which matches userSelectedTag's starting value.
        mStateLayout.showLoadingView();
        queryRankData(currentQueryType);
    }

    /**
     * Sends one ranking request for the current showType and returns at once; onPostHandle handles
     * the reply. selectedTag only matters for "fans" and "contribute", where it becomes
     * currentQueryType and the "date" parameter. Without a network connection the list is emptied,
     * and the error view and a toast are shown.
     */
    private void queryRankData(int selectedTag) {
        boolean result = false;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The call is dropped, not queued. For "fans" and "contribute", onPostHandle requests
            // the selected period afterwards if the reply leaves that period's rows empty.
            if (!loadingComplete) {
                return;
            }
            loadingComplete = false;
            Map<String, String> entityParams = new HashMap<>();
            // Every ranking request carries type=seed; only the tag, date and anchor id differ by
            // showType.
            entityParams.put("type", "seed");
            if (showType.equals("fans")) {
                // Recorded before sending so onPostHandle can file the reply under this period;
                // for example, tag 1 sends date=month and its reply fills mMonthList.
                currentQueryType = selectedTag;
                switch (selectedTag) {
                    case QUERY_TYPE_WEEK:
                        entityParams.put("date", "week");
                        break;

                    case QUERY_TYPE_MONTH:
                        entityParams.put("date", "month");
                        break;

                    case QUERY_TYPE_TOTAL:
                        entityParams.put("date", "");
                        break;
                }
                result = this.getHttpManager().httpRequest(7021, entityParams, false, LiveResponseUserPayRanking.class, false, false, true);

            } else if (showType.equals("anchor")) {
                //请求主播榜
                result = this.getHttpManager().httpRequest(7020, entityParams, false, LiveResponseAnchorWealthRanking.class, false, false, true);

            } else if (showType.equals("contribute")) {
                // The contribute ranking belongs to one room owner, so mAnchorId is sent along
                // with the period.
                entityParams.put("anchorid", mAnchorId);
                currentQueryType = selectedTag;
                switch (selectedTag) {
                    case QUERY_TYPE_WEEK:
                        entityParams.put("date", "week");
                        break;

                    case QUERY_TYPE_MONTH:
                        entityParams.put("date", "month");
                        break;

                    case QUERY_TYPE_TOTAL:
                        entityParams.put("date", "");
                        break;
                }

                result = this.getHttpManager().httpRequest(7016, entityParams, false, LiveResponseConsumption.class, false, false, true);
            } else {
                result = true;
            }
        } else {
            // Clearing the shared list and notifying empties every visible row before the error
            // view appears. loadingComplete is left as it is because no request was sent.
            mDataList.clear();
            notifyDataRefresh(mDataList);
            mStateLayout.showErrorView();
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        // A false return from httpRequest resets the flag so the next call is not dropped;
        // otherwise the flag stays false until onPostHandle sets it.
        if (!result) {
            loadingComplete = true;
        }
    }

    /**
     * Creates the HttpManger on the first request, with the fragment's context and bHandler, and
     * returns the same instance afterwards.
     */
    private HttpManger getHttpManager() {
        if (httpManger == null) {
            httpManger = new HttpManger(mContext, bHandler);
        }

        return httpManger;
    }

    /**
     * Rebinds whichever section adapters exist; the champion adapter is null in "contribute" mode.
     * Callers pass mDataList, which both adapters already hold, so setData mostly serves to
     * trigger notifyDataSetChanged.
     */
    private void notifyDataRefresh(List<LiveRankEntity> newlist) {
        if (championRankingAdapter != null)
            championRankingAdapter.setData(newlist);

        if (otherRankingAdapter != null)
            otherRankingAdapter.setData(newlist);
    }

    /**
     * Builds the one-row tab bar and turns its taps into period switches; it is created only for
     * "fans" and "contribute".
     */
    private void createRankTitleView() {
        // 榜单选择
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        // A count of 1 gives the tab bar exactly one row, which holds all three tabs.
        rankTitleViewAdapter = new RankTitleViewAdapter(mContext, linearLayoutHelper, 1, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rankTitleViewAdapter.showType = showType;
        adapters.add(rankTitleViewAdapter);
        rankTitleViewAdapter.setOnItemClickListener(new RankTitleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int selectedTag) {
                // Stored first so that a reply still in flight is shown for this tab, or is
                // followed by a request for it.
                userSelectedTag = selectedTag;
                switch (selectedTag) {
                    case QUERY_TYPE_WEEK:
                        // A cached period is copied into mDataList without a request. An empty
                        // cache sends one, and mDataList keeps its earlier rows until the reply
                        // replaces them.
                        if (mWeekList.size() < 1) {
                            //没有数据请求数据
                            queryRankData(selectedTag);
                        } else {
                            //已经有数据的话,不再请求数据
                            mDataList.clear();
                            mDataList.addAll(mWeekList);
                        }
                        break;

                    case QUERY_TYPE_MONTH:
                        if (mMonthList.size() < 1) {
                            queryRankData(selectedTag);
                        } else {
                            mDataList.clear();
                            mDataList.addAll(mMonthList);
                        }
                        break;

                    case QUERY_TYPE_TOTAL:
                        if (mTotalList.size() < 1) {
                            queryRankData(selectedTag);
                        } else {
                            mDataList.clear();
                            mDataList.addAll(mTotalList);
                        }
                        break;
                }
                // Skipped while mDataList is empty, such as on a tap before any reply has arrived,
                // which leaves the state layout as it was.
                if (mDataList.size()>0){
                    mStateLayout.showContentView();
                    notifyDataRefresh(mDataList);
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds the one-row block for entries 0 to 2 and opens the tapped entry's room. The parameter
     * is the field mDataList itself, so later in-place updates reach this adapter and the click
     * handler. The listener gets list indices 0, 1 or 2 directly, so no offset is added.
     */
    private void createChampionView(List<LiveRankEntity> mDataList) {
        // 冠亚季军
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        championRankingAdapter = new ChampionRankingAdapter(mContext, linearLayoutHelper, 1, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        championRankingAdapter.showType = showType;
        adapters.add(championRankingAdapter);
        championRankingAdapter.setData(mDataList);
        championRankingAdapter.setOnItemClickListener(new ChampionRankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Champion taps do nothing in "fans" mode.
                if (showType.equals("fans")){
                    return;
                }
                final LiveRankEntity liveRankingEntity = mDataList.get(position);
                // The network is checked again at tap time, because it may have dropped since the
                // list loaded.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                // When NetworkUtils.is3G is true, the room opens only through the dialog's confirm
                // button, which passes allowPlayInMobile as true; the cancel button only closes
                // the dialog.
                if (NetworkUtils.is3G(mContext)) {
                    final Dialog noWifiTipDialog = new Dialog(mContext, R.style.message_alert_dialog);
                    noWifiTipDialog.setContentView(R.layout.live_dialog_3g_alert);
                    Button confirmButton = (Button) noWifiTipDialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noWifiTipDialog.dismiss();
                            startLiveNormalPlayerActivity(liveRankingEntity, true);
                        }
                    });

                    ImageView cancelButton = (ImageView) noWifiTipDialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (noWifiTipDialog.isShowing()) {
                                noWifiTipDialog.dismiss();
                            }
                        }
                    });

                    noWifiTipDialog.show();

                } else {
                    // On other connections the room opens at once with allowPlayInMobile false.
                    startLiveNormalPlayerActivity(liveRankingEntity, false);
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds the list of entries starting at list index positionOffset. Its tap positions count from
     * that start, so they are shifted back by positionOffset before use.
     */
    private void createOtherView(List<LiveRankEntity> mDataList) {
        // 其他名次
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        otherRankingAdapter = new OtherRankingAdapter(mContext, linearLayoutHelper, mDataList.size(), new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        otherRankingAdapter.showType = showType;
        otherRankingAdapter.positionOffset = positionOffset;
        // mGuardName is copied once here, so onCreateView must already have read it from the
        // arguments.
        otherRankingAdapter.mGuardName = mGuardName;
        adapters.add(otherRankingAdapter);
        otherRankingAdapter.setData(mDataList);
        otherRankingAdapter.setOnItemClickListener(new OtherRankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (showType.equals("fans")){
                    return;
                }
                // Ignores taps on rows whose entry no longer exists. For example, with
                // positionOffset 3 and 5 entries, positions 0 and 1 are valid and map to list
                // indices 3 and 4.
                if (!(mDataList != null && mDataList.size() > 0 && ((positionOffset + position) < mDataList.size()))) {
                    return;
                }
                final LiveRankEntity liveRankingEntity = mDataList.get(position + positionOffset);
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                if (NetworkUtils.is3G(mContext)) {
                    final Dialog noWifiTipDialog = new Dialog(mContext, R.style.message_alert_dialog);
                    noWifiTipDialog.setContentView(R.layout.live_dialog_3g_alert);
                    Button confirmButton = (Button) noWifiTipDialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noWifiTipDialog.dismiss();
                            startLiveNormalPlayerActivity(liveRankingEntity, true);
                        }
                    });

                    ImageView cancelButton = (ImageView) noWifiTipDialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (noWifiTipDialog.isShowing()) {
                                noWifiTipDialog.dismiss();
                            }
                        }
                    });

                    noWifiTipDialog.show();

                } else {
                    startLiveNormalPlayerActivity(liveRankingEntity, false);
                }
            }
        });

        delegateAdapter.setAdapters(adapters);
    }

    @Override
    protected void onPostHandle(int queryTag, Object data, boolean isSuccess, int code, Object msg, Object extra) {
        // Cleared before anything else so that the follow-up request sent below, if any, is not
        // dropped by queryRankData.
        loadingComplete = true;
        if (queryTag == 7020) {
            ResHeadAndBody response = (ResHeadAndBody) data;
            if (data == null || (response == null) || (response.getHeader().getRetStatus() != 200 && response.getHeader().getRetStatus() != 202)) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }

            // Anchor rankings have no period, so the rows go straight into mDataList with no
            // caching.
            LiveResponseAnchorWealthRanking body = (LiveResponseAnchorWealthRanking) response.getBody();
            if (body != null && body.getAnchorid_rank() != null  && body.getAnchorid_rank().size()>0) {
                mStateLayout.showContentView();
                mDataList.clear();
                mDataList.addAll(body.getAnchorid_rank());
                notifyDataRefresh(mDataList);

            } else {
                mStateLayout.showEmptyView();
                return;
            }

        } else if (queryTag == 7021) {
            ResHeadAndBody response = (ResHeadAndBody) data;
            if (data == null || (response == null) || (response.getHeader().getRetStatus() != 200 && response.getHeader().getRetStatus() != 202)) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }
            LiveResponseUserPayRanking body = (LiveResponseUserPayRanking) response.getBody();
            if (body != null && body.getUser_rank() != null  && body.getUser_rank().size()>0) {
                mStateLayout.showContentView();
                mDataList.clear();
                // The reply is filed under the period that was requested. That can differ from the
                // tab now shown if the user switched tabs while the request was in flight.
                switch (currentQueryType) {
                    case QUERY_TYPE_WEEK:
                        mWeekList.clear();
                        mWeekList.addAll(body.getUser_rank());
                        break;
                    case QUERY_TYPE_MONTH:
                        mMonthList.clear();
                        mMonthList.addAll(body.getUser_rank());
                        break;
                    case QUERY_TYPE_TOTAL:
                        mTotalList.clear();
                        mTotalList.addAll(body.getUser_rank());
                        break;
                }
                // Then show whichever period the user has selected. If that period's cache is
                // still empty, the list is left empty and that period is requested.
                switch (userSelectedTag) {
                    case QUERY_TYPE_WEEK:
                        if (!mWeekList.isEmpty())
                            mDataList.addAll(mWeekList);
                        break;
                    case QUERY_TYPE_MONTH:
                        if (!mMonthList.isEmpty())
                            mDataList.addAll(mMonthList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        if (!mTotalList.isEmpty())
                            mDataList.addAll(mTotalList);
                        break;
                }
                // Example: a week request is in flight and the user taps month. That tap's request
                // was dropped, so the week reply fills mWeekList, mDataList stays empty for month,
                // and month is requested now.
                if (mDataList.isEmpty() && userSelectedTag != currentQueryType) {
                    queryRankData(userSelectedTag);
                }

                for (int i = 0; i < mDataList.size(); i++) {
                    LogUtil.i("rankdebug","name = " + mDataList.get(i).getUsername());
                }
                // Runs even when mDataList is empty and a follow-up request was sent, so the
                // previous rows disappear while it loads.
                notifyDataRefresh(mDataList);
            } else {
                mStateLayout.showEmptyView();
                return;
            }

        } else if (queryTag == 7016) {
            ResHeadAndBody response = (ResHeadAndBody) data;
            if (data == null || (response == null) || (response.getHeader().getRetStatus() != 200 && response.getHeader().getRetStatus() != 202)) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }
            LiveResponseConsumption liveResponseConsumptionRank = (LiveResponseConsumption) response.getBody();
            if (liveResponseConsumptionRank != null) {
                LogUtil.i("@live", "" + liveResponseConsumptionRank);
                // The rows are built from the reply's gift list by LiveDataTransformMapper, with
                // 10 as the second argument.
                List<LiveRankEntity> liveRankEntityList = LiveDataTransformMapper.transformLiveConsumptionEntities(liveResponseConsumptionRank.getProductlist().getGift(), 10);
                // There is no emptiness check here. An empty conversion still shows the content
                // view and leaves that period's cache empty, so its tab sends a request again when
                // next tapped.
                mStateLayout.showContentView();
                mDataList.clear();
                switch (currentQueryType) {
                    case QUERY_TYPE_WEEK:
                        mWeekList.clear();
                        mWeekList.addAll(liveRankEntityList);
                        break;
                    case QUERY_TYPE_MONTH:
                        mMonthList.clear();
                        mMonthList.addAll(liveRankEntityList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        mTotalList.clear();
                        mTotalList.addAll(liveRankEntityList);
                        break;
                }

                // Same display step as the fans branch, including the follow-up request when the
                // selected period is still empty.
                switch (userSelectedTag) {
                    case QUERY_TYPE_WEEK:
                        if (!mWeekList.isEmpty())
                            mDataList.addAll(mWeekList);
                        break;
                    case QUERY_TYPE_MONTH:
                        if (!mMonthList.isEmpty())
                            mDataList.addAll(mMonthList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        if (!mTotalList.isEmpty())
                            mDataList.addAll(mTotalList);
                        break;
                }
                if (mDataList.isEmpty() && userSelectedTag != currentQueryType) {
                    queryRankData(userSelectedTag);
                }
                notifyDataRefresh(mDataList);
            } else {
                mStateLayout.showEmptyView();
                return;
            }
        }
    }

    /**
     * Holds the three podium slots of live_list_live_champion_ranking; each slot has a container,
     * avatar, level badge, name and seed total.
     */
    static class ChampionRankingViewHolder extends RecyclerView.ViewHolder {
        //亚军
        RelativeLayout relativeLayoutRunnerUp;
        CircleImageView imageViewRunnerupHead;
        TextView textViewRunnerUpGrade;
        TextView textViewRunnerUpTitle;
        TextView textViewRunnerupSeed;

        //冠军
        RelativeLayout relativeLayoutChampion;
        CircleImageView imageViewChampionHead;
        TextView textViewChampionGrade;
        TextView textViewChampionTitle;
        TextView textViewChampionSeed;

        //季军
        RelativeLayout relativeLayoutThird;
        CircleImageView imageViewThirdHead;
        TextView textViewThirdGrade;
        TextView textViewThirdTitle;
        TextView textViewThirdSeed;

        //冠亚季军ViewHolder
        public ChampionRankingViewHolder(View itemView) {
            super(itemView);
            relativeLayoutRunnerUp = (RelativeLayout) itemView.findViewById(R.id.relativelayout_anchor_runnerup);
            imageViewRunnerupHead = (CircleImageView) itemView.findViewById(R.id.imageview_anchor_runnerup_head);
            textViewRunnerUpGrade = (TextView) itemView.findViewById(R.id.id_textview_anchor_runnerup_grade);
            textViewRunnerUpTitle = (TextView) itemView.findViewById(R.id.id_textview_anchor_runnerup_title);
            textViewRunnerupSeed = (TextView) itemView.findViewById(R.id.id_textview_anchor_runnerup_seed);

            relativeLayoutChampion = (RelativeLayout) itemView.findViewById(R.id.relativelayout_anchor_champion);
            imageViewChampionHead = (CircleImageView) itemView.findViewById(R.id.imageview_anchor_champion_head);
            textViewChampionGrade = (TextView) itemView.findViewById(R.id.id_textview_anchor_champion_grade);
            textViewChampionTitle = (TextView) itemView.findViewById(R.id.id_textview_anchor_champion_title);
            textViewChampionSeed = (TextView) itemView.findViewById(R.id.id_textview_anchor_champion_seed);

            relativeLayoutThird = (RelativeLayout) itemView.findViewById(R.id.relativelayout_anchor_third);
            imageViewThirdHead = (CircleImageView) itemView.findViewById(R.id.imageview_anchor_third_head);
            textViewThirdGrade = (TextView) itemView.findViewById(R.id.id_textview_anchor_third_grade);
            textViewThirdTitle = (TextView) itemView.findViewById(R.id.id_textview_anchor_third_title);
            textViewThirdSeed = (TextView) itemView.findViewById(R.id.id_textview_anchor_third_seed);

            // The three count labels are fixed to the seed unit in every mode.
            TextView countType1 = (TextView)itemView.findViewById(R.id.count_type_1);
            TextView countType2 = (TextView)itemView.findViewById(R.id.count_type_2);
            TextView countType3 = (TextView)itemView.findViewById(R.id.count_type_3);
            countType1.setText("种子");
            countType2.setText("种子");
            countType3.setText("种子");
        }
    }

    /**
     * Renders the champion block as a single row whose three slots show list entries 0, 1 and 2.
     * setData must be called before the adapter is counted, because getItemCount reads the list
     * without a null check.
     */
    static class ChampionRankingAdapter extends DelegateAdapter.Adapter<ChampionRankingViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        /**
         * Only a default; both constructors overwrite it, and the fragment passes 1.
         */
        private int mCount = 3;
        String showType;
        private List<LiveRankEntity> liveRankEntitys;

        public ChampionRankingAdapter(Context context, LayoutHelper layoutHelper, int count) {
            // The three-argument form gives each row full width and a fixed height of 300.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public ChampionRankingAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mCount = count;
            this.mLayoutParams = layoutParams;
        }

        /**
         * Keeps the given list by reference, so later in-place changes appear after the next
         * notify.
         */
        public void setData(List<LiveRankEntity> liveRankEntitys) {
            this.liveRankEntitys = liveRankEntitys;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public ChampionRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_live_champion_ranking, parent, false);
            return new ChampionRankingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ChampionRankingViewHolder holder, final int position) {
            // Each bind gives the row its own copy of the layout params, not the shared instance.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            OnItemClickListener onItemClickListener = mOnItemClickListener;
            // Slot taps report fixed list indices (champion 0, runner-up 1, third 2), not the
            // adapter position. Listeners are attached only if one was set before this bind.
            if (onItemClickListener != null) {
                holder.relativeLayoutChampion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, 0);
                    }
                });
            }

            onItemClickListener = mOnItemClickListener;
            if (onItemClickListener != null) {
                holder.relativeLayoutRunnerUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, 1);
                    }
                });
            }

            onItemClickListener = mOnItemClickListener;
            if (onItemClickListener != null) {
                holder.relativeLayoutThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, 2);
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(ChampionRankingViewHolder holder, int position, int offsetTotal) {
            // Nothing is bound for an empty list, and getItemCount is 0 in that case anyway.
            if (liveRankEntitys != null && liveRankEntitys.size() > 0 && position < liveRankEntitys.size()) {
                if (liveRankEntitys.size() > 0) {
                    LiveRankEntity accountHead = liveRankEntitys.get(0);
                    if (accountHead != null) {
                        holder.relativeLayoutChampion.setVisibility(View.VISIBLE);
                        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary_round, mContext, accountHead.getUseravatar(), holder.imageViewChampionHead);
                        int backgroundAnchorLevel = 0;
                        // The badge drawable comes from UserLevelIcon, chosen by showType;
                        // "contribute" instead takes it from the array_audience_ranking resource
                        // at this position.
                        if (showType.equals("anchor")) {
                            backgroundAnchorLevel = UserLevelIcon.getAnchorLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("fans")) {
                            backgroundAnchorLevel = UserLevelIcon.getUserLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("contribute")) {
                            TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.array_audience_ranking);
                            backgroundAnchorLevel = typedArray.getResourceId(position, 0);
                        }

                        // A drawable id of -1 leaves the badge untouched. Levels below 10 get a
                        // trailing space, so level 7 shows "7 " and level 12 shows "12".
                        if (accountHead.getLevel() < 10 && backgroundAnchorLevel != -1) {
                            holder.textViewChampionGrade.setText(accountHead.getLevel() + " ");
                            holder.textViewChampionGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewChampionGrade.setVisibility(View.VISIBLE);
                        } else if (backgroundAnchorLevel != -1) {
                            holder.textViewChampionGrade.setText("" + accountHead.getLevel());
                            holder.textViewChampionGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewChampionGrade.setVisibility(View.VISIBLE);
                        }
                        holder.textViewChampionTitle.setText("" + accountHead.getUsername());
                        long totalaccount = accountHead.getTotalaccount();

                        holder.textViewChampionSeed.setText("" + totalaccount);
                    }

                } else {
                    holder.relativeLayoutChampion.setVisibility(View.INVISIBLE);
                }
                // Slots past the end of the list are made INVISIBLE rather than GONE, so they keep
                // their place in the layout; with two entries, for example, the third slot is
                // blank.
                if (liveRankEntitys.size() > 1) {
                    LiveRankEntity accountHead = liveRankEntitys.get(1);
                    if (accountHead != null) {
                        holder.relativeLayoutRunnerUp.setVisibility(View.VISIBLE);
                        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary_round, mContext, accountHead.getUseravatar(), holder.imageViewRunnerupHead);
                        int backgroundAnchorLevel = 0;
                        if (showType.equals("anchor")) {
                            backgroundAnchorLevel = UserLevelIcon.getAnchorLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("fans")) {
                            backgroundAnchorLevel = UserLevelIcon.getUserLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("contribute")) {
                            TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.array_audience_ranking);
                            backgroundAnchorLevel = typedArray.getResourceId(position, 0);
                        }
                        if (accountHead.getLevel() < 10 && backgroundAnchorLevel != -1) {
                            holder.textViewRunnerUpGrade.setText(accountHead.getLevel() + " ");
                            holder.textViewRunnerUpGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewRunnerUpGrade.setVisibility(View.VISIBLE);
                        } else if (backgroundAnchorLevel != -1) {
                            holder.textViewRunnerUpGrade.setText("" + accountHead.getLevel());
                            holder.textViewRunnerUpGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewRunnerUpGrade.setVisibility(View.VISIBLE);
                        }
                        holder.textViewRunnerUpTitle.setText("" + accountHead.getUsername());
                        long totalaccount = accountHead.getTotalaccount();

                        holder.textViewRunnerupSeed.setText("" + totalaccount);
                    }

                } else {
                    holder.relativeLayoutRunnerUp.setVisibility(View.INVISIBLE);
                }

                if (liveRankEntitys.size() > 2) {
                    LiveRankEntity accountHead = liveRankEntitys.get(2);
                    if (accountHead != null) {
                        holder.relativeLayoutThird.setVisibility(View.VISIBLE);
                        GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary_round, mContext, accountHead.getUseravatar(), holder.imageViewThirdHead);
                        int backgroundAnchorLevel = 0;
                        if (showType.equals("anchor")) {
                            backgroundAnchorLevel = UserLevelIcon.getAnchorLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("fans")) {
                            backgroundAnchorLevel = UserLevelIcon.getUserLevelIcon(accountHead.getLevel());
                        } else if (showType.equals("contribute")) {
                            TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.array_audience_ranking);
                            backgroundAnchorLevel = typedArray.getResourceId(position, 0);
                        }
                        if (accountHead.getLevel() < 10 && backgroundAnchorLevel != -1) {
                            holder.textViewThirdGrade.setText(accountHead.getLevel() + " ");
                            holder.textViewThirdGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewThirdGrade.setVisibility(View.VISIBLE);
                        } else if (backgroundAnchorLevel != -1) {
                            holder.textViewThirdGrade.setText("" + accountHead.getLevel());
                            holder.textViewThirdGrade.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                            holder.textViewThirdGrade.setVisibility(View.VISIBLE);
                        }

                        holder.textViewThirdTitle.setText("" + accountHead.getUsername());
                        long totalaccount = accountHead.getTotalaccount();

                        holder.textViewThirdSeed.setText("" + totalaccount);
                    }

                } else {
                    holder.relativeLayoutThird.setVisibility(View.INVISIBLE);
                }
            }

        }

        @Override
        public int getItemCount() {
            // At most mCount rows. With mCount 1, an empty list gives 0 rows and hides the block,
            // and any non-empty list gives exactly 1.
            return mCount > liveRankEntitys.size() ? liveRankEntitys.size() : mCount;
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * position is a list index from 0 to 2, as set by the slot click handlers.
         */
        public interface OnItemClickListener {

            void onItemClick(View itemView, int position);
        }

        private OnItemLongClickListener mOnItemLongClickListener;

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            mOnItemLongClickListener = listener;
        }

        public interface OnItemLongClickListener {

            void onItemLongClick(View itemView, int position);
        }
    }

    /**
     * Views for one row of live_list_live_other_ranking: rank badge, avatar, name, level badge and
     * total, plus the unit label, arrow, medal, guard badge and contribute label, which the
     * adapter shows or hides by showType.
     */
    static class OtherRankingViewHolder extends RecyclerView.ViewHolder {
        //list_live_other_ranking
        ImageView imageViewLevelIcon;
        ImageView imageViewUseraVatar;
        ImageView imageViewArrowGray;
        TextView textViewUserName;
        TextView textViewLevel;
        TextView textViewTotalacCount;
        TextView textViewCountType;
        ImageView imageViewAnchorMedal;
        LinearLayout guardParent;
        TextView textViewGuard;
        TextView textViewContribute;


        public OtherRankingViewHolder(View itemView) {
            super(itemView);
            imageViewLevelIcon = (ImageView) itemView.findViewById(R.id.imageview_anchor_level_icon);
            imageViewUseraVatar = (ImageView) itemView.findViewById(R.id.imageview_anchor_useravatar);
            imageViewArrowGray = (ImageView)itemView.findViewById(R.id.imageview_arrow_gray);
            textViewUserName = (TextView) itemView.findViewById(R.id.textview_anchor_username);
            textViewLevel = (TextView) itemView.findViewById(R.id.textview_anchor_level);
            textViewTotalacCount = (TextView) itemView.findViewById(R.id.textview_anchor_totalaccount);
            textViewCountType = (TextView) itemView.findViewById(R.id.count_type);
            // The unit label text is fixed here; the adapter only changes its visibility.
            textViewCountType.setText("种子");

            imageViewAnchorMedal = (ImageView)itemView.findViewById(R.id.anchor_medal);
            guardParent = (LinearLayout) itemView.findViewById(R.id.guard_parent);
            textViewGuard = (TextView)itemView.findViewById(R.id.id_guard);
            textViewContribute = (TextView) itemView.findViewById(R.id.text_contribute);
        }
    }

    /**
     * Renders the entries after the first positionOffset, one row each, so adapter position p
     * shows list entry positionOffset + p.
     */
    static class OtherRankingAdapter extends DelegateAdapter.Adapter<OtherRankingViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        String showType;
        int positionOffset;
        String mGuardName;
        private List<LiveRankEntity> liveRankEntitys;
        /**
         * Rank badges for list indices 0 to 9. The badge is picked by list index, so index 3 uses
         * live_ranking_4, and rows below the champion block start at that badge.
         */
        private int[] liveRankingIcon = new int[]{R.drawable.live_ranking_1, R.drawable.live_ranking_2,
                R.drawable.live_ranking_3, R.drawable.live_ranking_4,
                R.drawable.live_ranking_5, R.drawable.live_ranking_6,
                R.drawable.live_ranking_7, R.drawable.live_ranking_8,
                R.drawable.live_ranking_9, R.drawable.live_ranking_10
        };

        public OtherRankingAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public OtherRankingAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mCount = count;
            this.mLayoutParams = layoutParams;
        }

        public void setData(List<LiveRankEntity> liveRankEntitys) {
            this.liveRankEntitys = liveRankEntitys;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public OtherRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_live_other_ranking, parent, false);
            return new OtherRankingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OtherRankingViewHolder holder, final int position) {
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            OnItemClickListener onItemClickListener = mOnItemClickListener;
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            OnItemLongClickListener onItemLongClickListener = mOnItemLongClickListener;
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolderWithOffset(OtherRankingViewHolder holder, int position, int offsetTotal) {
            int listSize = 0;
            if (liveRankEntitys != null) {
                listSize = liveRankEntitys.size();
            }
            holder.guardParent.setVisibility(View.GONE);
            holder.textViewContribute.setVisibility(View.GONE);
            holder.textViewCountType.setVisibility(View.GONE);
            if (!(liveRankEntitys != null && (listSize > 0) && (position + positionOffset) < listSize)) {
                return;
            }

            LiveRankEntity accountHead = liveRankEntitys.get(positionOffset + position);
            if (accountHead != null) {
                // Example: anchor mode, position 2 gives entry and badge index 5, which is
                // drawable live_ranking_6.
                holder.imageViewLevelIcon.setBackgroundResource(liveRankingIcon[positionOffset + position]);
                ImageLoader.getInstance().displayImage(accountHead.getUseravatar(), holder.imageViewUseraVatar, LiveImageOptions.getCircleImageOptions(true, false));
                holder.textViewUserName.setText("" + accountHead.getUsername());
                int backgroundAnchorLevel = 0;
                int level = accountHead.getLevel();
                // Anchor rows show the unit label and arrow with UserLevelIcon's anchor badge.
                // Fans rows show the unit label without the arrow. Contribute rows show the
                // contribute label instead; fans and contribute both use this adapter's
                // getUserLevelIcon.
                if (showType.equals("anchor")) {
                    holder.textViewCountType.setVisibility(View.VISIBLE);
                    holder.imageViewArrowGray.setVisibility(View.VISIBLE);
                    backgroundAnchorLevel = UserLevelIcon.getAnchorLevelIcon(accountHead.getLevel());
                } else if (showType.equals("fans")) {
                    holder.textViewCountType.setVisibility(View.VISIBLE);
                    backgroundAnchorLevel = getUserLevelIcon(accountHead.getLevel());
                    holder.imageViewArrowGray.setVisibility(View.GONE);
                } else if (showType.equals("contribute")) {
                    holder.textViewContribute.setVisibility(View.VISIBLE);
                    backgroundAnchorLevel = getUserLevelIcon(level);
                    holder.imageViewArrowGray.setVisibility(View.GONE);
                }
                holder.textViewLevel.setVisibility(View.VISIBLE);
                // The local getUserLevelIcon never returns -1, so the -1 case can only come from
                // UserLevelIcon. Level text follows the champion block: for example, 7 shows "7 "
                // and 12 shows "12".
                if (accountHead.getLevel() < 10 && backgroundAnchorLevel != -1) {
                    holder.textViewLevel.setText(level + " ");
                    holder.textViewLevel.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                } else if (backgroundAnchorLevel != -1) {
                    holder.textViewLevel.setText("" + level);
                    holder.textViewLevel.setBackground(mContext.getResources().getDrawable(backgroundAnchorLevel));
                }

                long totalaccount = accountHead.getTotalaccount();
                // Contribute rows add the seed unit to the total because their separate unit label
                // stays hidden; only these rows handle the medal and the guard badge.
                if (showType.equals("anchor") || showType.equals("fans")) {
                    holder.textViewTotalacCount.setText("" + totalaccount);
                } else {
                    holder.textViewTotalacCount.setText(totalaccount + "种子");
                    if (accountHead.isMedal()) {
                        holder.imageViewAnchorMedal.setVisibility(View.VISIBLE);
                        holder.imageViewAnchorMedal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.live_show_medal));
                            }
                        });
                    } else {
                        holder.imageViewAnchorMedal.setVisibility(View.GONE);
                    }

                    // The guard badge needs both the authority check on the entry and a non-empty
                    // guard name from the fragment's arguments.
                    if (UserAuthority.checkTextColorAuthority(accountHead.getAuthority()) && mGuardName != null && mGuardName.length() > 0) {
                        holder.guardParent.setVisibility(View.VISIBLE);
                        holder.textViewGuard.setText(mGuardName);
                    } else {
                        holder.guardParent.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            int listSize = liveRankEntitys.size();
            if (listSize > positionOffset) {
                return listSize - positionOffset;
            } else {
                return 0;
            }
        }

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        public interface OnItemClickListener {

            void onItemClick(View itemView, int position);
        }

        private OnItemLongClickListener mOnItemLongClickListener;

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            mOnItemLongClickListener = listener;
        }

        public interface OnItemLongClickListener {

            void onItemLongClick(View itemView, int position);
        }

        /**
         * Maps a user level to a badge band: 1-2, 3-5, 6-10, then steps of five up to 46-50.
         * Levels of 0 or below fall into the 3-5 band because the first band needs at least 1, and
         * anything above 50 reuses the 46-50 badge.
         */
        private int getUserLevelIcon(int level) {
            if (level <= 2 && level >= 1) {
                return R.drawable.live_ico_lv1_2;
            } else if (level <= 5) {
                return R.drawable.live_ico_lv3_5;
            } else if (level <= 10) {
                return R.drawable.live_ico_lv6_10;
            } else if (level <= 15) {
                return R.drawable.live_ico_lv11_15;
            } else if (level <= 20) {
                return R.drawable.live_ico_lv16_20;
            } else if (level <= 25) {
                return R.drawable.live_ico_lv21_25;
            } else if (level <= 30) {
                return R.drawable.live_ico_lv26_30;
            } else if (level <= 35) {
                return R.drawable.live_ico_lv31_35;
            } else if (level <= 40) {
                return R.drawable.live_ico_lv36_40;
            } else if (level <= 45) {
                return R.drawable.live_ico_lv41_45;
            } else if (level <= 50) {
                return R.drawable.live_ico_lv46_50;
            } else {
                return R.drawable.live_ico_lv46_50;
            }
        }
    }

    /**
     * Holds the week, month and total tabs, two dividers, and titleLayout, the container whose
     * visibility shows or hides the whole bar.
     */
    static class RankTitleViewHolder extends RecyclerView.ViewHolder {
        TextView rankWeek;
        TextView rankMonth;
        TextView rankTotal;
        View    divider1;
        View    divider2;
        LinearLayout titleLayout;

        public RankTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.rank_title_layout);
            rankWeek = (TextView) itemView.findViewById(R.id.rank_week);
            rankMonth = (TextView) itemView.findViewById(R.id.rank_month);
            rankTotal = (TextView) itemView.findViewById(R.id.rank_total);
            divider1 = itemView.findViewById(R.id.divider_1);
            divider2 = itemView.findViewById(R.id.divider_2);
        }
    }

    /**
     * One-row tab bar. A tap restyles the tabs and reports the period code to the fragment through
     * OnItemClickListener.
     */
    static class RankTitleViewAdapter extends DelegateAdapter.Adapter<RankTitleViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        String showType;

        public RankTitleViewAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }

        public RankTitleViewAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mCount = count;
            this.mLayoutHelper = layoutHelper;
            this.mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public RankTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_rank_title_layout, parent, false);
            return new RankTitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RankTitleViewHolder holder, final int position) {
            // No listeners are set here; the tab clicks are wired in onBindViewHolderWithOffset.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            OnItemClickListener onItemClickListener = mOnItemClickListener;
            OnItemLongClickListener onItemLongClickListener = mOnItemLongClickListener;
        }

        @Override
        protected void onBindViewHolderWithOffset(final RankTitleViewHolder holder, int position, int offsetTotal) {
            // The bar is hidden for any type other than "fans" and "contribute"; the fragment
            // never builds it for "anchor".
            if (showType.equals("fans") || showType.equals("contribute")) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // Each tab hands its fixed period code to setRankTitleView, which calls
            // mOnItemClickListener without a null check, so a listener must be set before a tab is
            // tapped.
            holder.rankWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRankTitleView(holder, QUERY_TYPE_WEEK);
                }
            });

            holder.rankMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRankTitleView(holder, QUERY_TYPE_MONTH);
                }
            });

            holder.rankTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRankTitleView(holder, QUERY_TYPE_TOTAL);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The fragment passes 1, giving a single row.
            return mCount;
        }

        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(View itemView, int position);
        }

        private OnItemLongClickListener mOnItemLongClickListener;

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            mOnItemLongClickListener = listener;
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View itemView, int position);
        }


        /**
         * Highlights the chosen tab with black text on white and turns the others gray. Week and
         * total use half-rounded backgrounds, month a plain white color. The period is then
         * reported to the listener, and any unknown tag is handled as week.
         */
        private void setRankTitleView(RankTitleViewHolder holder, int selectedTag) {
            switch (selectedTag) {
                case QUERY_TYPE_WEEK:
                    holder.rankWeek.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.rankMonth.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankTotal.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankWeek.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_half_left_white));
                    holder.rankMonth.setBackground(null);
                    holder.rankTotal.setBackground(null);
                    // Dividers by tab: week shows only divider2, month shows neither, total shows
                    // only divider1.
                    holder.divider2.setVisibility(View.VISIBLE);
                    holder.divider1.setVisibility(View.INVISIBLE);
                    this.mOnItemClickListener.onItemClick(holder.rankWeek, QUERY_TYPE_WEEK);
                    break;

                case QUERY_TYPE_MONTH:
                    holder.rankWeek.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankMonth.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.rankTotal.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankWeek.setBackground(null);
                    holder.rankMonth.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    holder.rankTotal.setBackground(null);
                    holder.divider2.setVisibility(View.INVISIBLE);
                    holder.divider1.setVisibility(View.INVISIBLE);
                    this.mOnItemClickListener.onItemClick(holder.rankMonth, QUERY_TYPE_MONTH);
                    break;

                case QUERY_TYPE_TOTAL:
                    holder.rankWeek.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankMonth.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankTotal.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.rankWeek.setBackground(null);
                    holder.rankMonth.setBackground(null);
                    holder.rankTotal.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_half_right_white));
                    holder.divider2.setVisibility(View.INVISIBLE);
                    holder.divider1.setVisibility(View.VISIBLE);
                    this.mOnItemClickListener.onItemClick(holder.rankTotal, QUERY_TYPE_TOTAL);
                    break;

                default:
                    holder.rankWeek.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.rankMonth.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankTotal.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankWeek.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_half_left_white));
                    holder.rankMonth.setBackground(null);
                    holder.rankTotal.setBackground(null);
                    holder.divider2.setVisibility(View.VISIBLE);
                    holder.divider1.setVisibility(View.INVISIBLE);
                    this.mOnItemClickListener.onItemClick(holder.rankWeek, QUERY_TYPE_WEEK);
                    break;
            }
        }
    }
    /**
     * Opens the entry's room after three checks: it is not the user's own room, the room id is not
     * empty, and the current app accepts the entry's platform. The game player is chosen instead
     * for game rooms when AppContext.isBoBoApp() is false.
     */
    private void startLiveNormalPlayerActivity(LiveRankEntity liveRankEntity, boolean allowPlayInMobile) {
        // The anchor id is turned into a string and compared with UserConstant's user id; on a
        // match a toast is shown instead of opening the room.
        if (UserConstant.getUserId().equals(liveRankEntity.getAnchorid() +"")){
            ToastUtil.showToast(mContext, "主播暂不支持进入自己的房间");
            return;
        }

        if (liveRankEntity == null || liveRankEntity.getRoomid() == null || "".equals(liveRankEntity.getRoomid())) {
            return;
        }

        // Bobo app 只进入平台类型为 1、2 的房间，其他 app 只进入平台类型为 1、3 的房间
        boolean showLive = true;

        if (AppContext.isBoBoApp()) {
            if (liveRankEntity.getPlatform() == 1 || liveRankEntity.getPlatform() == 2) {
                showLive = true;
            } else {
                showLive = false;
            }
        } else {
            if (liveRankEntity.getPlatform() == 1 || liveRankEntity.getPlatform() == 3) {
                showLive = true;
            } else {
                showLive = false;
            }
        }

        // A room on an unaccepted platform is skipped silently, except in debug builds, which show
        // a toast.
        if (showLive == false) {
            if (BuildProfile.DEBUG) {
                ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.live_msg_state_sleep));
            }
            return;
        }


        Intent intent = new Intent(mContext, LiveNormalPlayerActivity.class);
        //非Bobo app 且是游戏房间
        if (!AppContext.isBoBoApp() && liveRankEntity.isGameRoom()) {
            intent = new Intent(mContext, LiveGamePlayerActivity.class);
        }


        // The extras carry the room id, the allowPlayInMobile flag set by the dialog path, and the
        // entry's avatar under "anchor_poster".
        intent.putExtra("room_id", liveRankEntity.getRoomid());
        intent.putExtra("key_allow_to_play_in_mobile", allowPlayInMobile);
        intent.putExtra("anchor_poster", liveRankEntity.getUseravatar());
        startActivity(intent);
    }
}
