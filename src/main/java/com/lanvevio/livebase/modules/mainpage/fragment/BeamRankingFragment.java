/*
 * Shows a ranking screen as one RecyclerView built from DelegateAdapter sub-adapters: an optional
 * week/month/total tab strip, a one-item podium for the first three entries and a row list for the
 * rest, with the mix chosen by the showType argument. onAttach stores the context, onCreateView
 * reads showType and the contribute arguments, and onActivityCreated builds the adapters and sends
 * the first request, so that order is required. Requests go out through a lazily made HttpManger
 * and come back in onPostHandle. It refills mDataList, the one list object every data adapter
 * holds by reference, and in the tabbed modes also caches each tab's result. Tapping an entry
 * checks the network and, on 3G, asks for confirmation before opening a player activity for that
 * entry's room.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
 * Extends BaseFragment, which supplies the bHandler passed to HttpManger and the onPostHandle
 * callback overridden below.
 */
public class BeamRankingFragment extends BaseFragment {

    /**
     * Tab indices 0, 1 and 2 serve at once as the query type given to queryRankData, the key into
     * the three cache lists and the position RankTitleViewAdapter reports on a tab click, so they
     * must stay in step with all three uses.
     */
    private static final int QUERY_TYPE_WEEK = 0;

    private static final int QUERY_TYPE_MONTH = 1;

    private static final int QUERY_TYPE_TOTAL = 2;

    /**
     * Set in onAttach and used for inflating, resources, toasts, dialogs and intents; everything
     * after onAttach relies on it being non-null.
     */
    Context mContext;
    RecyclerView mRecyclerView;

    /**
     * Each adapter is created at most once, in onActivityCreated. championRankingAdapter stays
     * null for contribute and rankTitleViewAdapter stays null for anchor, which is why
     * notifyDataRefresh checks for null.
     */
    ChampionRankingAdapter championRankingAdapter;
    OtherRankingAdapter otherRankingAdapter;
    RankTitleViewAdapter rankTitleViewAdapter;

    /**
     * Shows its sub-adapters in the order they sit in adapters, so the title, podium and rows
     * appear top to bottom in that order.
     */
    DelegateAdapter delegateAdapter;

    /**
     * Grows as each create method adds its adapter; every create method hands the whole list to
     * delegateAdapter again, so the last call installs them all.
     */
    List<DelegateAdapter.Adapter> adapters;

    /**
     * Switches between loading, content, empty and error views; its retry action re-queries the
     * selected tab.
     */
    private StateLayout mStateLayout;
    /**
     * Tab of the request most recently sent for fans or contribute; onPostHandle uses it to pick
     * the cache the response fills. Anchor requests never change it.
     */
    private int currentQueryType = QUERY_TYPE_WEEK;
    /**
     * Decides which cache is copied into mDataList; it can differ from currentQueryType while a
     * response for another tab is still pending.
     */
    private int userSelectedTag = QUERY_TYPE_WEEK;//当前选中的榜

    /**
     * Made on first use by getHttpManager and reused for every later request.
     */
    HttpManger httpManger = null;

    /**
     * The list every data adapter displays. setData stores this very object, so it is always
     * cleared and refilled in place rather than replaced, which keeps the adapters pointed at it.
     */
    List<LiveRankEntity> mDataList = new ArrayList<>();
    /**
     * Per-tab caches for fans and contribute, filled from responses by currentQueryType; a
     * non-empty cache lets a tab switch skip the network. Anchor mode never fills them.
     */
    List<LiveRankEntity> mWeekList = new ArrayList<>();
    List<LiveRankEntity> mMonthList = new ArrayList<>();
    List<LiveRankEntity> mTotalList = new ArrayList<>();

    /**
     * False while a request is outstanding; queryRankData drops calls until onPostHandle, or a
     * send that reports false, sets it back to true, so only one request is in flight at a time.
     */
    boolean loadingComplete = true;

    /**
     * Set from the arguments in onCreateView and handed to this fragment's adapters when they are
     * made. It is expected to be "anchor", "fans" or "contribute".
     */
    public String showType = "anchor";  //anchor:主播  fans: 用户  contribute: 贡献
    /**
     * Stores the bundle as arguments; onCreateView expects it to carry showType, and for
     * contribute also anchorId and guardName.
     */
    public static BeamRankingFragment newInstance(Bundle bundle) {
        BeamRankingFragment fragment = new BeamRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sent as the anchorid parameter of contribute requests; left empty in the other modes.
     */
    String mAnchorId="";
    /**
     * Handed to this fragment's list adapter, like showType.
     */
    String mGuardName = "";
    /**
     * Number of leading list entries the podium header takes over. It is 3 when the podium is
     * shown and 0 for "contribute", which has no podium. onCreateView sets it, and the list adapter
     * gets its own copy when it is made.
     */
    int positionOffset = 3;

    /**
     * Captures the context before any view work; onCreateView and onActivityCreated run after this
     * and use mContext.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Inflates the layout, binds the state layout and recycler, then reads the arguments. Only
     * contribute drops the podium, so positionOffset falls to 0 and the row list starts at the
     * first entry; anchor and fans keep 3.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_anchor_wealth_ranking, container, false);
        setupRecyclerView(view);
        // showType is dereferenced on the next lines, so the arguments are expected to hold it.
        showType = getArguments().getString("showType");
        positionOffset = 3;
        if(showType.equals("contribute")){
            positionOffset = 0;
            // The contribute-only reads are wrapped so an exception leaves mAnchorId and
            // mGuardName at their earlier values.
            try {
                mAnchorId = getArguments().getString("anchorId");
                mGuardName = getArguments().getString("guardName");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Looks up the state layout and the recycler view; the recycler's layout manager and adapters
     * are set later in onActivityCreated.
     */
    void setupRecyclerView(View view){
        mStateLayout= (StateLayout) view.findViewById(R.id.state_layout);
        // Retry shows the loading view and asks again for userSelectedTag, the tab on screen.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                LogUtil.e("sheng","refreshClick");
                mStateLayout.showLoadingView();
                queryRankData(userSelectedTag);
            }

            @Override
            public void loginClick() {
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mycenter);
    }

    /**
     * Builds the list once the view exists: a VirtualLayoutManager, a dedicated view pool and a
     * DelegateAdapter whose sub-adapters are added in display order, then shows the loading view
     * and requests the starting tab, week.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to ten recycled holders of view type 0 in this pool.
        viewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
        adapters = new LinkedList<>();
        // Mode decides the sub-adapters: anchor gets podium and rows; fans gets tabs, podium and
        // rows; contribute gets tabs and rows, with rows starting at the first entry because
        // positionOffset is 0.
        if(!showType.equals("anchor")){
            createRankTitleView();
        }

        if(!showType.equals("contribute")) {
            createChampionView(mDataList);
        }

        // Every create method receives mDataList itself, still empty here; the adapters show data
        // once onPostHandle refills that same list.
        createOtherView(mDataList);

        // The loading view stays until onPostHandle switches to content, empty or error.
        mStateLayout.showLoadingView();
        queryRankData(currentQueryType);
    }

    /**
     * Sends the ranking request for the current mode and, for fans and contribute, for the given
     * tab. onPostHandle branches on the same request id used here: 7020 for anchor, 7021 for fans,
     * 7016 for contribute.
     */
    private void queryRankData(int queryType) {
        // The offline check comes before the busy check, so going offline clears the list and
        // shows the error view even while an earlier request is pending.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mDataList.clear();
            notifyDataRefresh(mDataList);
            mStateLayout.showErrorView();
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getResources().getString(R.string.Network_Diagnostics));
            return;
        }

        // A call made while a request is pending is dropped, not queued; onPostHandle's follow-up
        // request for the selected tab covers a tab switch made in the meantime.
        if (!loadingComplete) {
            return;
        }
        loadingComplete = false;
        boolean res = true;

        // Every mode sends type=beam; fans and contribute add a date value per tab, so the three
        // caches hold separate results, and contribute also sends mAnchorId.
        Map params = new HashMap();
        params.put("type", "beam");

        // Anchor has no tabs: queryType is ignored and currentQueryType stays untouched.
        if (showType.equals("anchor")) {
            res = getHttpManager().httpRequest(7020, params, false, LiveResponseAnchorWealthRanking.class, false, false, true);
        } else if (showType.equals("fans")) {
            // Recorded before sending so onPostHandle files the response under this tab even if
            // the user switches tabs while waiting.
            currentQueryType = queryType;
            switch (queryType) {
                case QUERY_TYPE_WEEK:
                    params.put("date", "week");
                    break;
                case QUERY_TYPE_MONTH:
                    params.put("date", "month");
                    break;
                case QUERY_TYPE_TOTAL:
                    params.put("date", "");
                    break;
            }
            res = getHttpManager().httpRequest(7021, params, false, LiveResponseUserPayRanking.class, false, false, true);
        }else if (showType.equals("contribute")) {
            params.put("anchorid", mAnchorId);
            currentQueryType = queryType;
            switch (queryType) {
                case QUERY_TYPE_WEEK:
                    params.put("date", "week");
                    break;
                case QUERY_TYPE_MONTH:
                    params.put("date", "month");
                    break;
                case QUERY_TYPE_TOTAL:
                    params.put("date", "");
                    break;
            }
            res = getHttpManager().httpRequest(7016, params, false, LiveResponseConsumption.class, false, false, true);
        }
        // A false result clears the busy flag at once instead of waiting for onPostHandle, so
        // later queries are not dropped.
        if (!res) {
            loadingComplete = true;
        }
    }

    /**
     * Creates the HttpManger on the first call with the inherited bHandler and returns that same
     * instance afterwards.
     */
    private HttpManger getHttpManager() {
        if (httpManger == null) {
            httpManger = new HttpManger(mContext, bHandler);
        }
        return httpManger;
    }

    /**
     * Hands the list to each data adapter that exists; setData stores it and calls
     * notifyDataSetChanged, so passing the same mDataList is enough to redraw after it was
     * refilled in place. The title adapter holds no data and is left out.
     */
    private void notifyDataRefresh(List<LiveRankEntity> dataList) {
        if (championRankingAdapter != null) {
            championRankingAdapter.setData(dataList);
        }

        if(otherRankingAdapter != null){
            otherRankingAdapter.setData(dataList);
        }
    }

    /**
     * Adds the one-item tab strip and wires tab clicks to the caches. A tap on a tab whose cache
     * is filled copies that cache into mDataList and redraws at once; a tap on an empty cache
     * starts a request and leaves mDataList as it was until the response comes.
     */
    private void createRankTitleView(){
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMargin(0, 0, 0, 0);

        // A count of 1, since the whole tab strip is a single item.
        rankTitleViewAdapter = new RankTitleViewAdapter(mContext, layoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        rankTitleViewAdapter.showType = showType;
        adapters.add(rankTitleViewAdapter);
        rankTitleViewAdapter.setOnItemClickListener(new RankTitleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recorded first, so a response for another tab that arrives later still puts this
                // tab's cache on screen, or requests it if that cache is empty.
                userSelectedTag = position;
                switch (position) {
                    case QUERY_TYPE_WEEK:
                        // Example: a first tap on month with mMonthList empty calls
                        // queryRankData(1) and breaks before the copy; a later tap on month, after
                        // the response, copies mMonthList without a request.
                        if (mWeekList.size() < 1) {
                            queryRankData(position);
                            break;
                        }
                        mDataList.clear();
                        mDataList.addAll(mWeekList);
                        break;
                    case QUERY_TYPE_MONTH:
                        if (mMonthList.size() < 1) {
                            queryRankData(position);
                            break;
                        }
                        mDataList.clear();
                        mDataList.addAll(mMonthList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        if (mTotalList.size() < 1) {
                            queryRankData(position);
                            break;
                        }
                        mDataList.clear();
                        mDataList.addAll(mTotalList);
                        break;
                }
                // With an empty mDataList the state layout is left alone, so the loading or error
                // view stays until a response arrives.
                if(mDataList.size() > 0) {
                    mStateLayout.showContentView();
                    notifyDataRefresh(mDataList);
                }
            }
        });

        // Re-sets the whole adapter list; createChampionView and createOtherView do the same after
        // adding theirs.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds the podium item for the first three entries. Its click handler receives slot indices 0
     * to 2 from the adapter, and these line up with mDataList positions because the podium always
     * shows the list's first three entries.
     */
    private void createChampionView(List<LiveRankEntity> dataList){
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMargin(0, 0, 0, 0);

        championRankingAdapter = new ChampionRankingAdapter(mContext, layoutHelper, 1, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        championRankingAdapter.showType = showType;
        adapters.add(championRankingAdapter);
        championRankingAdapter.setData(dataList);
        championRankingAdapter.setOnItemClickListener(new ChampionRankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fans entries are not opened; the podium exists only for anchor and fans, so only
                // anchor entries lead on to a room.
                if(showType.equals("fans")){
                    return;
                }

                final LiveRankEntity liveEntity = mDataList.get(position);
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                // On 3G a confirm dialog is shown and only its confirm button opens the room,
                // passing true for key_allow_to_play_in_mobile; on other connections the room
                // opens at once with false.
                if (NetworkUtils.is3G(mContext)) {
                    final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.live_dialog_3g_alert);
                    final Button mConfirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    mConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startLiveNormalPlayerActivity(liveEntity, true);
                        }
                    });
                    // Cancel only dismisses the dialog; nothing is opened.
                    final ImageView mCancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();

                } else {
                    startLiveNormalPlayerActivity(liveEntity, false);

                }
            }
        });

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds the row list for entries after the podium. The adapter gets its own copies of showType,
     * positionOffset and mGuardName when made, so changing the fragment's fields afterwards does
     * not reach it.
     */
    private void createOtherView(List<LiveRankEntity> dataList){
        LinearLayoutHelper otherLayoutHelper = new LinearLayoutHelper();
        otherLayoutHelper.setMargin(0, 0, 0, 0);
        // The count passed here is stored, but the row count comes from getItemCount, which uses
        // the current list size.
        otherRankingAdapter = new OtherRankingAdapter(mContext, otherLayoutHelper, dataList.size(), new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.MATCH_PARENT));
        otherRankingAdapter.showType = showType;
        otherRankingAdapter.positionOffset = positionOffset;
        otherRankingAdapter.mGuardName = mGuardName;
        adapters.add(otherRankingAdapter);
        otherRankingAdapter.setData(dataList);
        otherRankingAdapter.setOnItemClickListener(new OtherRankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(showType.equals("fans")){
                    return;
                }
                // Row positions start after the podium, so the guard checks the shifted index.
                // Example: offset 3 and 5 entries give rows 0 and 1, mapping to entries 3 and 4; a
                // click on a stale row 2 would reach index 5 and is ignored.
                if (mDataList ==null || mDataList.size() ==0 || positionOffset+position >=mDataList.size()) return;

               final LiveRankEntity liveEntity = mDataList.get(position+positionOffset);
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                if (NetworkUtils.is3G(mContext)) {
                    final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.live_dialog_3g_alert);
                    final Button mConfirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    mConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startLiveNormalPlayerActivity(liveEntity, true);
                        }
                    });
                    final ImageView mCancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();

                } else {
                    startLiveNormalPlayerActivity(liveEntity, false);

                }
            }
        });

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Receives the responses to requests made through getHttpManager and branches on the request
     * id. Anchor results replace mDataList directly; fans and contribute results are first stored
     * in the cache of the tab that was requested, then mDataList is rebuilt from the cache of the
     * tab now selected.
     */
    @Override
    protected void onPostHandle(int httpId, Object response, boolean isSuccess, int code, Object data, Object extra) {
        // Cleared for every response, success or not, before any early return, so the next query
        // can go out.
        loadingComplete = true;
        if (httpId == 7020) {
            ResHeadAndBody obj = (ResHeadAndBody)response;
            // && binds tighter than ||: the error view shows when there is no response, or when
            // the status is neither 200 nor 202.
            if (response == null || obj.getHeader().getRetStatus() != 200 && obj.getHeader().getRetStatus() != 202) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }

            LiveResponseAnchorWealthRanking liveResponseAnchorWealthRanking = (LiveResponseAnchorWealthRanking) obj.getBody();

            // A missing or empty ranking shows the empty view and leaves mDataList and the
            // adapters as they were.
            if(liveResponseAnchorWealthRanking !=null&&liveResponseAnchorWealthRanking.getAnchorid_rank()!=null && liveResponseAnchorWealthRanking.getAnchorid_rank().size() >0){
                mStateLayout.showContentView();
                mDataList.clear();
                mDataList.addAll(liveResponseAnchorWealthRanking.getAnchorid_rank());
                notifyDataRefresh(mDataList);
            }else{
                mStateLayout.showEmptyView();
            }
        } else if (httpId == 7021) {
            ResHeadAndBody obj = (ResHeadAndBody)response;
            if (response == null || obj.getHeader().getRetStatus() != 200 && obj.getHeader().getRetStatus() != 202) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }

            LiveResponseUserPayRanking liveResponseUserPayRanking = (LiveResponseUserPayRanking) obj.getBody();

            if(liveResponseUserPayRanking!=null && liveResponseUserPayRanking.getUser_rank() !=null && liveResponseUserPayRanking.getUser_rank().size() >0){

                mStateLayout.showContentView();
                mDataList.clear();

                // Stored under currentQueryType, the tab the request was sent for, not the tab now
                // selected.
                switch (currentQueryType) {
                    case QUERY_TYPE_WEEK:
                        mWeekList.clear();
                        mWeekList.addAll(liveResponseUserPayRanking.getUser_rank());
                        break;
                    case QUERY_TYPE_MONTH:
                        mMonthList.clear();
                        mMonthList.addAll(liveResponseUserPayRanking.getUser_rank());
                        break;
                    case QUERY_TYPE_TOTAL:
                        mTotalList.clear();
                        mTotalList.addAll(liveResponseUserPayRanking.getUser_rank());
                        break;
                }

                // Rebuilds mDataList from the cache of the selected tab. If that cache is still
                // empty, the list stays cleared and the selected tab is requested.
                switch (userSelectedTag) {
                    case QUERY_TYPE_WEEK:
                        if (!mWeekList.isEmpty()) mDataList.addAll(mWeekList);
                        break;
                    case QUERY_TYPE_MONTH:
                        if (!mMonthList.isEmpty()) mDataList.addAll(mMonthList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        if (!mTotalList.isEmpty()) mDataList.addAll(mTotalList);
                        break;
                }
                for(int i=0;i<mDataList.size();i++){
                    LogUtil.i("jintuo","name = "+mDataList.get(i).getUsername());
                }
                notifyDataRefresh(mDataList);
                // Example: the user taps month while week is loading, and the busy flag drops the
                // month query. When week arrives it fills mWeekList; mMonthList is still empty, so
                // mDataList stays empty, the tabs differ, and month is requested now that the flag
                // is clear.
                if (mDataList.isEmpty() && userSelectedTag != currentQueryType) {
                    queryRankData(userSelectedTag);
                }
            }else{
                // An empty fans response neither fills a cache nor touches mDataList.
                mStateLayout.showEmptyView();
            }
        }else if (httpId == 7016) {
            ResHeadAndBody obj = (ResHeadAndBody)response;
            if (response == null || obj.getHeader().getRetStatus() != 200 && obj.getHeader().getRetStatus() != 202) {
                LogUtil.e("@live&Bobo", " response is null or other error");
                mStateLayout.showErrorView();
                return;
            }

            LiveResponseConsumption liveResponseConsumption = (LiveResponseConsumption) obj.getBody();
            if (liveResponseConsumption !=null) {

                LogUtil.i("@live",""+liveResponseConsumption);
                // Converts the response's gift list into the same LiveRankEntity form the row
                // adapter shows, passing 10 to the mapper.
                List<LiveRankEntity> dataList = LiveDataTransformMapper.transformLiveConsumptionEntities(liveResponseConsumption.getProductlist().getGift(),10);
                // Unlike the fans branch, an empty converted list still fills the cache and shows
                // the content view rather than the empty view.
                mStateLayout.showContentView();
                mDataList.clear();

                switch (currentQueryType) {
                    case QUERY_TYPE_WEEK:
                        mWeekList.clear();
                        mWeekList.addAll(dataList);
                        break;
                    case QUERY_TYPE_MONTH:
                        mMonthList.clear();
                        mMonthList.addAll(dataList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        mTotalList.clear();
                        mTotalList.addAll(dataList);
                        break;
                }

                switch (userSelectedTag) {
                    case QUERY_TYPE_WEEK:
                        if (!mWeekList.isEmpty()) mDataList.addAll(mWeekList);
                        break;
                    case QUERY_TYPE_MONTH:
                        if (!mMonthList.isEmpty()) mDataList.addAll(mMonthList);
                        break;
                    case QUERY_TYPE_TOTAL:
                        if (!mTotalList.isEmpty()) mDataList.addAll(mTotalList);
                        break;
                }

                notifyDataRefresh(mDataList);
                if (mDataList.isEmpty() && userSelectedTag != currentQueryType) {
                    queryRankData(userSelectedTag);
                }
            }else{
                // A missing body counts as an error here, while the anchor and fans branches show
                // the empty view for an empty ranking.
                LogUtil.e("sheng", "data==null");
                mStateLayout.showErrorView();
            }
        }
    }

    /**
     * Holds the three podium slots, each with a container, avatar, level badge, name and amount,
     * found once per inflated view.
     */
    static class ChampionRankingViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayoutRunnerUp;

        CircleImageView imageViewRunnerupHead;
        TextView textViewRunnerUpGrade;
        TextView textViewRunnerUpTitle;
        TextView textViewRunnerupSeed;

        RelativeLayout relativeLayoutChampion;
        CircleImageView imageViewChampionHead;
        TextView textViewChampionGrade;
        TextView textViewChampionTitle;
        TextView textViewChampionSeed;

        RelativeLayout relativeLayoutThird;
        CircleImageView imageViewThirdHead;
        TextView textViewThirdGrade;
        TextView textViewThirdTitle;
        TextView textViewThirdSeed;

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

            // The three unit labels get the same fixed text once, when the view is inflated, and
            // are not touched again on bind.
            TextView mCountType1 = (TextView) itemView.findViewById(R.id.count_type_1);
            TextView mCountType2 = (TextView) itemView.findViewById(R.id.count_type_2);
            TextView mCountType3 = (TextView) itemView.findViewById(R.id.count_type_3);
            mCountType1.setText("阳光");
            mCountType2.setText("阳光");
            mCountType3.setText("阳光");
        }
    }

    /**
     * Shows at most mCount items (the fragment passes 1), each one the whole podium built from the
     * list's first three entries.
     */
    static class ChampionRankingAdapter extends DelegateAdapter.Adapter<ChampionRankingViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        /**
         * Upper bound on items; getItemCount also caps it at the list size.
         */
        private int mCount = 3;
        String showType;
        private OnItemClickListener mOnItemClickListener;
        private OnItemLongClickListener mOnItemLongClickListener;

        /**
         * Replaced by setData with the caller's list object; the fragment passes mDataList.
         */
        private List<LiveRankEntity> liveRankEntities = new ArrayList<>();

        public ChampionRankingAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        /**
         * Defaults to full-width items 300 pixels tall; the fragment uses the four-argument form
         * with MATCH_PARENT instead.
         */
        public ChampionRankingAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
        }

        /**
         * Keeps the given list itself, not a copy, and redraws every item.
         */
        public void setData(List<LiveRankEntity> liveRankEntities){
            this.liveRankEntities = liveRankEntities;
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
            // Each bind gives the item a fresh copy of the stored layout params.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            // Listeners are attached only if one is set when the item is bound; the fragment sets
            // it right after construction. The index passed is the podium slot, not the adapter
            // position: 0 for champion, 1 for runner-up, 2 for third.
            if (mOnItemClickListener != null) {
                holder.relativeLayoutChampion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(holder.itemView, 0);
                    }
                });
            }
            if (mOnItemClickListener != null) {
                holder.relativeLayoutRunnerUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(holder.itemView, 1);
                    }
                });
            }
            if (mOnItemClickListener != null) {
                holder.relativeLayoutThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(holder.itemView, 2);
                    }
                });
            }
        }

        /**
         * Fills the podium from the list's first three entries. The single item's position is 0,
         * so the two position checks only stop it when the list is empty.
         */
        @Override
        protected void onBindViewHolderWithOffset(ChampionRankingViewHolder holder, int position, int offsetTotal) {

            if(liveRankEntities == null || liveRankEntities.size() <=0){
                return;
            }

            if(position >= liveRankEntities.size()){
                return;
            }

            int championLevelIcon = 0;
            int grade;

            // Slots are shown or made INVISIBLE rather than GONE, so a podium with fewer than
            // three entries keeps its shape. Example: two entries fill champion and runner-up and
            // hide third.
            holder.relativeLayoutChampion.setVisibility(View.VISIBLE);
            if(liveRankEntities.size() >0 ){
                LiveRankEntity championEntity = liveRankEntities.get(0);
                if(championEntity !=null){
                    GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary_round, mContext, championEntity.getUseravatar(), holder.imageViewChampionHead);
                    int level = championEntity.getLevel();
                    // The badge drawable depends on mode: anchor levels use the anchor icon set,
                    // fans levels the user icon set.
                    if (showType.equals("anchor")) {
                        championLevelIcon = UserLevelIcon.getAnchorLevelIcon(level);
                    } else {
                        if (showType.equals("fans")) {
                            championLevelIcon = UserLevelIcon.getUserLevelIcon(level);
                        }
                    }

                    int defaultPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
                    int padding = defaultPadding;
                    // Two-digit levels get the smaller right padding: level 9 gets half of dp10,
                    // level 12 half of dp6.
                    if(level >= 10){
                        padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
                    }
                    holder.textViewChampionGrade.setPadding(0, 0, padding/2, 0);
                    holder.textViewChampionGrade.setBackground(mContext.getResources().getDrawable(championLevelIcon));
                    holder.textViewChampionGrade.setText("" + championEntity.getLevel());
                    holder.textViewChampionTitle.setText("" + championEntity.getUsername());
                    long championAccount = championEntity.getTotalaccount();
                    // The amount shown is totalaccount as plain digits.
                    holder.textViewChampionSeed.setText(championAccount+"");

                }

            }else{
                holder.relativeLayoutChampion.setVisibility(View.INVISIBLE);
            }

            if(liveRankEntities.size() >1 ){
                holder.relativeLayoutRunnerUp.setVisibility(View.VISIBLE);
                LiveRankEntity runnerupEntity = liveRankEntities.get(1);
                if(runnerupEntity !=null){
                    GlideLoadImageUtil.GlideLoadAsBitmap( R.drawable.public_pic_gary_round,mContext, runnerupEntity.getUseravatar(), holder.imageViewRunnerupHead);
                    int level = runnerupEntity.getLevel();
                    grade = 0;
                    if (showType.equals("anchor")) {
                        grade = UserLevelIcon.getAnchorLevelIcon(level);
                    } else {
                        if (showType.equals("fans"))
                            grade = UserLevelIcon.getUserLevelIcon(level);
                    }
                    int defaultPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
                    int padding = defaultPadding;
                    if(level >= 10){
                        padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
                    }
                    holder.textViewRunnerUpGrade.setPadding(0, 0, padding/2, 0);
                    holder.textViewRunnerUpGrade.setBackground(mContext.getResources().getDrawable(grade));
                    holder.textViewRunnerUpGrade.setText("" + runnerupEntity.getLevel());
                    holder.textViewRunnerUpTitle.setText("" + runnerupEntity.getUsername());
                    long championAccount = runnerupEntity.getTotalaccount();
                    holder.textViewRunnerupSeed.setText(championAccount+"");
                }

            }else{
                holder.relativeLayoutRunnerUp.setVisibility(View.INVISIBLE);
            }

            if(liveRankEntities.size() >2) {
                holder.relativeLayoutThird.setVisibility(View.VISIBLE);
                LiveRankEntity thirdEntity = liveRankEntities.get(2);
                if(thirdEntity !=null){
                    GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary_round,mContext, thirdEntity.getUseravatar(), holder.imageViewThirdHead);
                    int level = thirdEntity.getLevel();
                    grade = 0;
                    if (showType.equals("anchor")) {
                        grade = UserLevelIcon.getAnchorLevelIcon(level);
                    } else {
                        if (showType.equals("fans"))
                            grade = UserLevelIcon.getUserLevelIcon(level);
                    }
                    int defaultPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
                    int padding = defaultPadding;
                    if(level >= 10){
                        padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
                    }
                    holder.textViewThirdGrade.setPadding(0, 0, padding/2, 0);
                    holder.textViewThirdGrade.setBackground(mContext.getResources().getDrawable(grade));
                    holder.textViewThirdGrade.setText("" + thirdEntity.getLevel());
                    holder.textViewThirdTitle.setText("" + thirdEntity.getUsername());
                    long championAccount = thirdEntity.getTotalaccount();
                    holder.textViewThirdSeed.setText(championAccount+"");
                }

            }else{
                holder.relativeLayoutThird.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // Example: mCount 1 and an empty list give 0 items, hiding the podium; any non-empty
            // list gives 1.
            return mCount <= liveRankEntities.size() ? mCount : liveRankEntities.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
            this.mOnItemLongClickListener = onItemLongClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }
    }

    /**
     * Holds one row's views; the unit label text is set once here and its visibility is decided on
     * each bind.
     */
    static class OtherRankingViewHolder extends RecyclerView.ViewHolder {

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
            imageViewArrowGray = (ImageView) itemView.findViewById(R.id.imageview_arrow_gray);
            textViewUserName = (TextView) itemView.findViewById(R.id.textview_anchor_username);
            textViewLevel = (TextView) itemView.findViewById(R.id.textview_anchor_level);
            textViewTotalacCount = (TextView) itemView.findViewById(R.id.textview_anchor_totalaccount);
            textViewCountType = (TextView) itemView.findViewById(R.id.count_type);
            textViewCountType.setText("阳光");
            imageViewAnchorMedal = (ImageView) itemView.findViewById(R.id.anchor_medal);
            imageViewAnchorMedal = (ImageView) itemView.findViewById(R.id.anchor_medal);

            guardParent = (LinearLayout) itemView.findViewById(R.id.guard_parent);
            textViewGuard = (TextView) itemView.findViewById(R.id.id_guard);
            textViewContribute = (TextView) itemView.findViewById(R.id.text_contribute);
        }
    }

    /**
     * Lists entries from positionOffset onward, one row each, reading from the same list object
     * the fragment refills.
     */
    static class OtherRankingAdapter extends DelegateAdapter.Adapter<OtherRankingViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        String showType;
        /**
         * Copied from the fragment when the adapter is made: 3 skips the podium entries, 0 starts
         * at the first.
         */
        int positionOffset;
        String mGuardName;
        private OnItemClickListener mOnItemClickListener;
        private OnItemLongClickListener mOnItemLongClickListener;

        /**
         * Null until setData; getItemCount reads its size, so the fragment calls setData before
         * installing the adapter.
         */
        private List<LiveRankEntity> liveRankEntities;

        public OtherRankingAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        public OtherRankingAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
        }

        public void setData(List<LiveRankEntity> liveRankEntities){
            this.liveRankEntities = liveRankEntities;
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
            // Click handlers capture the bind position, which the fragment shifts by
            // positionOffset to find the entry.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, position);

                        return true;
                    }
                });
            }
        }

        /**
         * Rows are recycled, so the guard, contribute and unit views are hidden first and only the
         * current mode turns its own back on. An entry missing at the shifted index leaves the row
         * with those views hidden.
         */
        @Override
        protected void onBindViewHolderWithOffset(OtherRankingViewHolder holder, int position, int offsetTotal) {

            int otherLevelIcon = 0;
            long totalCount = 0;
            int listSize =0;
            if(liveRankEntities != null){
                listSize = liveRankEntities.size();
            }
            holder.guardParent.setVisibility(View.GONE);
            holder.textViewContribute.setVisibility(View.GONE);
            holder.textViewCountType.setVisibility(View.GONE);
            if(liveRankEntities == null || listSize <=0){
                return;
            }


            if(position+ positionOffset >= listSize){
                return;
            }
            LiveRankEntity otherEntity = liveRankEntities.get(position+ positionOffset);
            if(otherEntity !=null){
                // Rank badge by absolute list index: with offset 3, row 0 shows the fourth badge.
                holder.imageViewLevelIcon.setBackgroundResource(liveRankingIcon[position+ positionOffset]);

                // Row avatars load through ImageLoader with circle options, while the podium uses
                // GlideLoadImageUtil with a gray round placeholder.
                ImageLoader.getInstance().displayImage(otherEntity.getUseravatar(),holder.imageViewUseraVatar,LiveImageOptions.getCircleImageOptions(true,false));
                holder.textViewUserName.setText(""+otherEntity.getUsername());
                int level = otherEntity.getLevel();
                // Per mode: anchor uses anchor level icons and shows unit and arrow; fans uses
                // user icons and the unit; contribute uses this adapter's own level table and
                // shows the contribute label.
                if (showType.equals("anchor")) {
                    otherLevelIcon = UserLevelIcon.getAnchorLevelIcon(level);
                    holder.textViewCountType.setVisibility(View.VISIBLE);
                    holder.imageViewArrowGray.setVisibility(View.VISIBLE);
                } else {
                    if (showType.equals("fans")) {
                        otherLevelIcon = UserLevelIcon.getUserLevelIcon(level);
                        holder.textViewCountType.setVisibility(View.VISIBLE);
                        holder.imageViewArrowGray.setVisibility(View.GONE);
                    } else if (showType.equals("contribute")){
                        otherLevelIcon = getUserLevelIcon(level);
                        holder.textViewContribute.setVisibility(View.VISIBLE);
                        holder.imageViewArrowGray.setVisibility(View.GONE);
                    }

                }

                // Levels below 10 get a trailing space in the text; a -1 icon leaves the badge
                // text and background as they were.
                if(otherEntity.getLevel() <10 && otherLevelIcon != -1){
                    holder.textViewLevel.setText(level + " ");
                    holder.textViewLevel.setBackground(mContext.getResources().getDrawable(otherLevelIcon));
                }
                else if (otherLevelIcon != -1){
                    holder.textViewLevel.setText("" + level);
                    holder.textViewLevel.setBackground(mContext.getResources().getDrawable(otherLevelIcon));
                }

                totalCount = otherEntity.getTotalaccount();
                // Anchor and fans show the bare number; contribute appends the fixed unit text and
                // also handles medal and guard.
                if (showType.equals("anchor") || showType.equals("fans")) {
                    holder.textViewTotalacCount.setText(""+totalCount);
                } else {
                    holder.textViewTotalacCount.setText(totalCount + "阳光");
                    // A medal tap shows a toast; the listener is set again on each bind that shows
                    // the medal.
                    if(otherEntity.isMedal()){
                        holder.imageViewAnchorMedal.setVisibility(View.VISIBLE);
                        holder.imageViewAnchorMedal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.live_show_medal));
                            }
                        });
                    }else{
                        holder.imageViewAnchorMedal.setVisibility(View.GONE);
                    }

                    // The guard tag appears only when the entry's authority passes the text-color
                    // check and a non-empty guard name was given.
                    if(UserAuthority.checkTextColorAuthority(otherEntity.getAuthority()) && !(mGuardName==null) && mGuardName.length() > 0) {
                        holder.guardParent.setVisibility(View.VISIBLE);
                        holder.textViewGuard.setText(mGuardName);
                    }else{
                        holder.guardParent.setVisibility(View.GONE);
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            // Rows exclude the entries the podium shows. Example: 10 entries with offset 3 give 7
            // rows, and 3 or fewer give none; with offset 0 all 10 are rows.
            int listSize = liveRankEntities.size();
            if(listSize > positionOffset) {
                return listSize - positionOffset;
            }
            else {
                return 0;
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
            this.mOnItemLongClickListener = onItemLongClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }

        /**
         * Rank badges for list indices 0 to 9, that is ranks one to ten.
         */
        private int[] liveRankingIcon = {
                R.drawable.live_ranking_1,
                R.drawable.live_ranking_2,
                R.drawable.live_ranking_3,
                R.drawable.live_ranking_4,
                R.drawable.live_ranking_5,
                R.drawable.live_ranking_6,
                R.drawable.live_ranking_7,
                R.drawable.live_ranking_8,
                R.drawable.live_ranking_9,
                R.drawable.live_ranking_10,
        };

        /**
         * Maps a level to a band icon by upper bound, checking bands in order. Example: 7 falls in
         * the 6-10 band, 60 shares the 46-50 icon, and 0 fails the first band's lower bound and
         * lands in the 3-5 band.
         */
        private int getUserLevelIcon(int level) {
            int resId;
            if (level <= 2 && level >= 1) {
                resId = R.drawable.live_ico_lv1_2;
            } else if (level <= 5) {
                resId = R.drawable.live_ico_lv3_5;
            } else if (level <= 10) {
                resId = R.drawable.live_ico_lv6_10;
            } else if (level <= 15) {
                resId = R.drawable.live_ico_lv11_15;
            } else if (level <= 20) {
                resId = R.drawable.live_ico_lv16_20;
            } else if (level <= 25) {
                resId = R.drawable.live_ico_lv21_25;
            } else if (level <= 30) {
                resId = R.drawable.live_ico_lv26_30;
            } else if (level <= 35) {
                resId = R.drawable.live_ico_lv31_35;
            } else if (level <= 40) {
                resId = R.drawable.live_ico_lv36_40;
            } else if (level <= 45) {
                resId = R.drawable.live_ico_lv41_45;
            } else if (level <= 50) {
                resId = R.drawable.live_ico_lv46_50;
            } else {
                resId = R.drawable.live_ico_lv46_50;
            }
            return resId;
        }
    }

    /**
     * Holds the tab strip: three tab labels and the two dividers between them.
     */
    static class RankTitleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout titleLayout;
        TextView rankWeek;
        TextView rankMonth;
        TextView rankTotal;
        View divider1;
        View divider2;

        public RankTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.rank_title_layout);
            rankWeek = (TextView) itemView.findViewById(R.id.rank_week);
            rankMonth = (TextView) itemView.findViewById(R.id.rank_month);
            rankTotal = (TextView) itemView.findViewById(R.id.rank_total);
            divider1 =  itemView.findViewById(R.id.divider_1);
            divider2 =  itemView.findViewById(R.id.divider_2);
        }
    }

    /**
     * A single-item adapter for the tab strip. It holds no ranking data; tab taps restyle the
     * strip and report the tab index through mOnItemClickListener.
     */
    static class RankTitleViewAdapter extends DelegateAdapter.Adapter<RankTitleViewHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        String showType;
        /**
         * Must be set before any tab is tapped, since setRankTitleView calls it without a null
         * check; the fragment sets it in createRankTitleView.
         */
        public OnItemClickListener mOnItemClickListener;

        public RankTitleViewAdapter(Context context, LayoutHelper layoutHelper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mCount = count;
            this.mLayoutHelper = layoutHelper;
            this.mLayoutParams = layoutParams;
        }

        public RankTitleViewAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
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
            // Only applies layout params; the tab handlers are attached in
            // onBindViewHolderWithOffset.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            if (mOnItemClickListener != null) {

            }
        }

        @Override
        protected void onBindViewHolderWithOffset(final RankTitleViewHolder holder, int position, int offsetTotal) {

            // The strip is shown for fans and contribute and hidden otherwise; the fragment does
            // not create it for anchor.
            if(showType.equals("fans") || showType.equals("contribute")) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            }else{
                holder.titleLayout.setVisibility(View.GONE);
            }

            // Each tab passes its own index constant, which is also the position reported to the
            // fragment.
            holder.rankWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRankTitleView(holder, QUERY_TYPE_WEEK);
                }
            });

            holder.rankMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRankTitleView(holder, QUERY_TYPE_MONTH);
                }
            });

            holder.rankTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRankTitleView(holder, QUERY_TYPE_TOTAL);
                }
            });
        }

        @Override
        public int getItemCount() {
            // 1 as made by the fragment.
            return mCount;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);

        }

        /**
         * Restyles the strip for the chosen tab, then reports it. The chosen tab gets black text
         * and the others gray; week and total use a half-rounded white background on their side,
         * month a plain white fill. Week shows divider2 only, total divider1 only, month neither.
         */
        private void setRankTitleView(RankTitleViewHolder holder, int type) {
            switch (type) {
                case QUERY_TYPE_WEEK:
                    holder.rankWeek.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.rankMonth.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.rankTotal.setTextColor(mContext.getResources().getColor(R.color.gray));

                    holder.rankWeek.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_half_left_white));
                    holder.rankMonth.setBackground(null);
                    holder.rankTotal.setBackground(null);

                    holder.divider2.setVisibility(View.VISIBLE);
                    holder.divider1.setVisibility(View.INVISIBLE);

                    mOnItemClickListener.onItemClick(holder.rankWeek, QUERY_TYPE_WEEK);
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

                    mOnItemClickListener.onItemClick(holder.rankMonth, QUERY_TYPE_MONTH);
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

                    mOnItemClickListener.onItemClick(holder.rankTotal, QUERY_TYPE_TOTAL);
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
                    mOnItemClickListener.onItemClick(holder.rankWeek, QUERY_TYPE_WEEK);
                    break;
            }
        }
    }

    /**
     * Opens the player for an entry's room after three checks: the entry's anchor is not the
     * signed-in user, it has a room id, and its platform counts as online for this app. Game rooms
     * open the game player unless isBoBoApp() is true.
     */
    private void startLiveNormalPlayerActivity(LiveRankEntity liveRankEntity, boolean allowToPlayInMobile) {
        // Ids are compared as strings, with the anchor id turned into text first; a match shows a
        // toast and opens nothing.
        if (UserConstant.getUserId().equals("" + liveRankEntity.getAnchorid())) {
            ToastUtil.showToast(mContext,"主播暂不支持进入自己的房间");
            return;
        }
        if (liveRankEntity == null || liveRankEntity.getRoomid() == null || "".equals(liveRankEntity.getRoomid())) return;
        boolean online = false;
        // Online platforms are 1 or 2 when isBoBoApp() is true, otherwise 1 or 3. Example:
        // platform 3 opens a room only outside isBoBoApp(), platform 2 only inside it.
        if (liveRankEntity.getPlatform() == 1 || liveRankEntity.getPlatform() == 2) online = true;
        if(AppContext.isBoBoApp()){
            online = online;
        }else{
            if(liveRankEntity.getPlatform() == 1 || liveRankEntity.getPlatform() == 3){
                online = true;
            }else{
                online = false;
            }
        }
        // An offline entry returns silently; the sleep message is shown only in debug builds.
        if (!online) {
            if (BuildProfile.DEBUG)
                ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.live_msg_state_sleep));
            return;
        }
        Intent liveIntent = new Intent(mContext, LiveNormalPlayerActivity.class);
        if(!AppContext.isBoBoApp() && liveRankEntity.isGameRoom()){
            liveIntent = new Intent(mContext, LiveGamePlayerActivity.class);
        }
        // The player receives the room id, the mobile-playback choice from the 3G dialog and the
        // avatar as its poster.
        liveIntent.putExtra("room_id", liveRankEntity.getRoomid());
        liveIntent.putExtra("key_allow_to_play_in_mobile", allowToPlayInMobile);
        liveIntent.putExtra("anchor_poster", liveRankEntity.getUseravatar());
        startActivity(liveIntent);
    }
}
