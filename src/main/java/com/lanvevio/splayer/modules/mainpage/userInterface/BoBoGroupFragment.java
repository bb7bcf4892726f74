/*
 * Shows a paged, pull-to-refresh feed of recommended movies, with a block of uploaders inserted
 * into it and a header card at the top for guests or for users who follow nobody.
 * onActivityCreated loads page 1. Pull-down refresh, login and logout reload page 1, while
 * load-more asks for the current page index. requestList lets only one request run at a time
 * through isRequestData and drops ids the user has closed, which are kept in a comma-separated
 * string saved per calendar day. It then hands the accumulated list to the adapter. On a logged-in
 * user's first page, a tip can count the followed movies added since the stored time.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DateUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.BoBoGroupMovieRecommendEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.BoBoGroupAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BoBoGroupFragment extends BaseFragment{

    private Activity mActivity;

    private RecyclerView mRecyclerView;
    private BoBoGroupAdapter adapter;
    private ImageView mHead;
    private View toMyHome;
    private PullToLoadLayout refreshLayout;
    private StateLayout mStateLayout;
    private View transStatus;
    private GuideView mGuideView;
    private UserSyncReceiver mReceiver;

    /**
     * Holds every item shown across all loaded pages; this is the list passed to adapter.setData.
     * movieRecommendList below holds only the latest response's items and is cleared at the start
     * of each request.
     */
    private List<BoBoGroupMovieRecommendEntity> movieRecommendListAll = new ArrayList<>();///所有数据
    private List<BoBoGroupMovieRecommendEntity> movieRecommendList = new ArrayList<>();

    private int mPageSize = 16;
    /**
     * The next page to request: it is incremented after each successful response and set back to 1
     * only when isClearList is applied.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Taken from the response's page info, so the previous value stays when a response has none;
     * once it is not above mCurrentPageIndex, load-more is ended.
     */
    private int mMaxPageCount = 1;//总页数
    /**
     * Set by refresh, login and logout so that the next successful response replaces the list
     * instead of appending to it; a failed response leaves it set.
     */
    private boolean isClearList = false;
    /**
     * True while a request is in flight; requestList returns at once while it is set, and the
     * callback's finally block clears it.
     */
    private boolean isRequestData = false;

    /**
     * Closed movie ids, each followed by a comma, e.g. "12,40,".
     */
    private String noInterestMovieList = "";

    public static BoBoGroupFragment getInstance(Bundle args){
        BoBoGroupFragment fragment = new BoBoGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for receiver registration, resources and starting activities throughout the view's
        // life.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bobo_group_fragment, container, false);

        transStatus = view.findViewById(R.id.trans_status);
        if (isAdded()) {
            StatusBarUtil.setMainActivityStateBar(getActivity(), transStatus);
        }

        // Registered per view and unregistered in onDestroyView, so a recreated view registers a
        // fresh receiver.
        mReceiver = new UserSyncReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        filter.addAction("logout_success");
        mActivity.registerReceiver(mReceiver, filter);

        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // The error view appears only when page 1 failed with an empty list, so requesting
                // page 1 without isClearList still starts from an empty list.
                mStateLayout.showLoadingView();
                requestList(1);
            }

            @Override
            public void loginClick() {

            }
        });
        refreshLayout = (PullToLoadLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old items stay visible until the new response arrives, and are cleared only
                // if it succeeds.
                isClearList = true;
                requestList(1);

                Map<String,String> title = new HashMap<String,String>();
                title.put("title","下拉刷新");
                //这里的 1 为自定义统计次数
                StatService.onEvent(mActivity, "bo_group_button", "label_bo_group", 1, title);
                LogUtil.i("baidu", "title = " +  title.get("title"));
                MobclickAgent.onEvent(mActivity, "bo_group_button", title);
                LogUtil.i("umeng", "title = " +  title.get("title"));
            }
        });
        refreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // mCurrentPageIndex already points past the last loaded page, because it is
                // incremented after each success.
                isClearList = false;
                requestList(mCurrentPageIndex);
            }
        });

        toMyHome = view.findViewById(R.id.to_my_homepage);
        if(!UserConstant.isLogin()){
            toMyHome.setVisibility(View.GONE);
        }

        // mutate() gives this view its own drawable state, so the color change does not reach
        // other views that share the same background resource.
        GradientDrawable myGrad = (GradientDrawable)toMyHome.getBackground().mutate();
        myGrad.setColor(mActivity.getResources().getColor(R.color.divider));

        toMyHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> title = new HashMap<String,String>();
                mActivity.startActivity(new Intent(mActivity, MyCenterActivity.class)
                        .putExtra("USER_ID",UserConstant.getUserId()));
                title.put("title","我的入口");
                //这里的 1 为自定义统计次数
                StatService.onEvent(mActivity, "bo_group_button", "label_bo_group", 1, title);
                LogUtil.i("baidu", "title = " +  title.get("title"));
                MobclickAgent.onEvent(mActivity, "bo_group_button", title);
                LogUtil.i("umeng", "title = " +  title.get("title"));

            }
        });
        mHead = (ImageView) view.findViewById(R.id.image_head);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recommend_layout);
        adapter = new BoBoGroupAdapter(mActivity,getFragmentManager(),this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        // A closed id is appended to the string, which filters it out of later responses and is
        // saved in onDestroy.
        adapter.setCloseMovieListener(new BoBoGroupAdapter.OnCloseMovieListener() {
            @Override
            public void closeMovie(String id) {
                noInterestMovieList += (id+",");
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        view.findViewById(R.id.to_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        mGuideView = (GuideView) view.findViewById(R.id.guide_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because the login state can change while the fragment is
        // hidden.
        if(!UserConstant.isLogin()){
            toMyHome.setVisibility(View.GONE);
        }else{
            toMyHome.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(),
                    mHead, ImageOptions.getImgHeadImageOptions(true, false));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Closed ids last one calendar day: a date in the yyyy/MM/dd format that differs from the
        // stored one resets the stored list, while the same date restores it into memory.
        String time = DateUtil.getCurrentDate("yyyy/MM/dd");
        if(!time.equals(UserConstant.getBoBoGroupTime())){//重新记录时间
            UserConstant.putBoBoGroupTime(time);
            UserConstant.putBoBoGroupCloseList("");
        }else{
            noInterestMovieList = UserConstant.getBoBoGroupCloseList();
        }

        mStateLayout.showLoadingView();
        requestList(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after unregistering means unregisterReceiver runs only once, even if
        // onDestroyView runs again.
        if(mReceiver != null){
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreateView is unregistered in onDestroyView; the closed ids
        // are saved here.
        UserConstant.putBoBoGroupCloseList(noInterestMovieList);
    }

    /**
     * Sends the paging and user headers; the callback merges the response into
     * movieRecommendListAll and advances mCurrentPageIndex.
     */
    private void requestList(int pageindex){
        if(isRequestData){
            return;
        }
        isRequestData = true;
        Map<String,String> headerMap = new HashMap<String,String>();
        headerMap.put("userid",UserConstant.getUserId());
        headerMap.put("sessid",UserConstant.getSeesionId());

        headerMap.put("pageindex",pageindex+"");
        headerMap.put("pagesize",mPageSize+"");
        // Sends "1" only when the user is both logged in and a VIP, otherwise "0".
        headerMap.put("isbobovip",UserConstant.isLogin() && UserConstant.isBoboVip()?"1":"0");
        movieRecommendList.clear();
        HttpRequest.instance().requestBoBoGroupList(headerMap, new Action1<RetrofitResponse<BoBoGroupMovieRecommendEntity>>() {
            @Override
            public void call(RetrofitResponse<BoBoGroupMovieRecommendEntity> response) {
                try {
                    // Both indicators are stopped first, whatever the response holds.
                    refreshLayout.refresh().setRefreshing(false);
                    refreshLayout.loadMoreComplete();
                    // A response missing its header or body shows the full error view only when
                    // page 1 has nothing shown, and otherwise flags a load-more error;
                    // mCurrentPageIndex is unchanged, so a retry asks for the same page.
                    if(response == null || response.getHeader() == null || response.getBody() == null){
                        if(mCurrentPageIndex == 1 && movieRecommendListAll.isEmpty()) {
                            mStateLayout.showErrorView();
                        }else{
                            refreshLayout.loadMoreError();
                        }
                        return;
                    }
                    // Applied only on success; the index is reset to 1 here and incremented at the
                    // end, so after a refresh the next load-more asks for page 2.
                    if(isClearList){
                        mCurrentPageIndex = 1;
                        movieRecommendListAll.clear();
                        mRecyclerView.scrollToPosition(0);
                        isClearList = false;
                    }
                    if(response.getPage() != null){
                        mMaxPageCount = response.getPage().getPageCount();
                    }
                    // For example, with pageCount 3 and mCurrentPageIndex 3, this response is the
                    // last page and load-more is ended.
                    if(mMaxPageCount <= mCurrentPageIndex){
                        refreshLayout.loadMoreEnd();
                    }

                    mStateLayout.showContentView();

                    for(int i=0;i<response.getBody().getVideoList().size();i++){
                        // The leading comma makes each id match whole: with "12,40," the text
                        // ",12,40," contains ",40,", so id 40 is dropped, but ",4," is not found,
                        // so id 4 is kept.
                        if(!("," + noInterestMovieList).contains("," + response.getBody().getVideoList().get(i).getId() + ",")) {
                            movieRecommendList.add(new BoBoGroupMovieRecommendEntity(response.getBody().getVideoList().get(i), 0));
                        }
                    }
                    // The update tip is only considered on the first page and only when the body
                    // reports a nonzero follow count.
                    if(mCurrentPageIndex == 1
                            && response.getBody().getInsFollows() > 0){////我的关注
                        setLastUpdateMovieTime();
                    }
                    // The uploader block is positioned by the body's pos. The last page forces the
                    // end, and a guest or a user with no follows forces index 1, which overrides
                    // that. Any pos beyond the list is clamped to its size; for example, MAX_VALUE
                    // with 10 items inserts at index 10, the end.
                    if(response.getBody().getInsList() != null && !response.getBody().getInsList().isEmpty()) {
                        if(mMaxPageCount<=mCurrentPageIndex){
                            response.getBody().setPos(Integer.MAX_VALUE);//放到最后
                        }
                        if((!UserConstant.isLogin()
                                || response.getBody().getInsFollows() == 0)
                                ){//游客模式或者未关注达人，达人放到第二位
                            response.getBody().setPos(1);
                        }
                        BoBoGroupMovieRecommendEntity groupEntity = new BoBoGroupMovieRecommendEntity();
                        groupEntity.setType(1);
                        groupEntity.setUpList(response.getBody().getInsList());
                        movieRecommendList.add(response.getBody().getPos()>movieRecommendList.size()?movieRecommendList.size():response.getBody().getPos(), groupEntity);
                    }
                    // Only this response's filtered items, plus any uploader block, are appended
                    // to the accumulated list.
                    movieRecommendListAll.addAll(movieRecommendList);

                    // A guest gets a type 3 card at the top, and a logged-in user with no follows
                    // gets a type 4 card on page 1. Checking the first element keeps later pages
                    // from adding a second card.
                    if(!UserConstant.isLogin()
                            && (movieRecommendListAll.isEmpty() || movieRecommendListAll.get(0).getType() != 3)) {//是否有登录头
                        BoBoGroupMovieRecommendEntity entity = new BoBoGroupMovieRecommendEntity();
                        entity.setType(3);
                        movieRecommendListAll.add(0, entity);
                    }else if(mCurrentPageIndex == 1
                            && UserConstant.isLogin()
                            && response.getBody().getInsFollows() == 0
                            && (movieRecommendListAll.isEmpty() || movieRecommendListAll.get(0).getType() != 4)){//已登录但未关注达人
                        BoBoGroupMovieRecommendEntity entity = new BoBoGroupMovieRecommendEntity();
                        entity.setType(4);
                        movieRecommendListAll.add(0, entity);
                    }
                    // The adapter always receives the whole accumulated list, not only the new
                    // page.
                    adapter.setData(movieRecommendListAll);
                    mCurrentPageIndex++;
                }finally {
                    // Cleared in finally so that an exception while building the list cannot block
                    // every later request.
                    isRequestData = false;
                }
            }
        });
    }

    /**
     * Counts items in the latest response that are not recommendations and whose addtime sorts
     * after the stored time; the comparison is by string. With two such items, the tip reads
     * "更新了2部影片" and the later addtime of the two is stored, so they are not counted again.
     */
    private void setLastUpdateMovieTime(){
        if(!UserConstant.isLogin()){//未登录
            return;
        }
        String maxTime = "";
        int num = 0;
        for(int i=0;i<movieRecommendList.size();i++){
            if(!movieRecommendList.get(i).getEntity().isrecomment()
                    && !StringUtil.isBlank(movieRecommendList.get(i).getEntity().getAddtime())
                    && movieRecommendList.get(i).getEntity().getAddtime().compareTo(UserConstant.getBoBoGroupLastMovieTime())> 0){//最新时间
                if(movieRecommendList.get(i).getEntity().getAddtime().compareTo(maxTime)>0){
                    maxTime = movieRecommendList.get(i).getEntity().getAddtime();
                }
                num++;
            }
        }

        if(num > 0){
            mGuideView.tips("更新了" + num + "部影片").show();
            UserConstant.putBoBoGroupLastMovieTime(maxTime);
            // The tip is hidden after 5000 ms.
            bHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuideView.hide();
                }
            }, 5000);
        }
    }

    class UserSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login_success")) {
                // A login broadcast is acted on only if UserConstant confirms the login, while
                // logout always resets.
                if (UserConstant.isLogin()) {
                    onLogin();
                }
            } else if (action.equals("logout_success")) {
                onLogout();
            }
        }
    }

    private void onLogout() {
        toMyHome.setVisibility(View.GONE);
        // Clearing the list and reloading page 1 brings back the guest header card and guest
        // positioning.
        mHead.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.img_head));
        isClearList = true;
        requestList(1);
    }

    private void onLogin(){
        toMyHome.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(),
                mHead, ImageOptions.getImgHeadImageOptions(true, false));
        isClearList = true;

        LogUtil.e("devlog","adapter.getFollowUserId() = " + adapter.getFollowUserId());
        // When the adapter's follow-id string is blank or at most two characters long, the feed
        // reloads directly. Otherwise those ids are first sent in one multi-follow request, and
        // the reload happens in its callback.
        if(StringUtil.isBlank(adapter.getFollowUserId()) || adapter.getFollowUserId().length()<=2){
            requestList(1);
        }else {
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("userid", UserConstant.getUserId());
            headerMap.put("sessid", UserConstant.getSeesionId());
            headerMap.put("followid", adapter.getFollowUserId());

            HttpRequest.instance().addUgcMultiFollow(headerMap, new Action1<RetrofitResponse<Object>>() {
                @Override
                public void call(RetrofitResponse<Object> response) {
                    // Runs whatever the response holds, so the collected ids are cleared and the
                    // feed reloads even when the follow request fails.
                    adapter.clearFollowUserId();
                    requestList(1);
                }
            }, this);
        }
    }
}
