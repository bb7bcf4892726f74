/*
 * Builds the game home screen from one feature-list request, 263, and shows it as a vertical
 * RecyclerView of typed items. initViews sets up the title bar, the StateLayout and the adapter
 * over mData, then requests the data. onPostHandle turns the reply into FeatureTypeFlagEntity
 * items in a fixed order and then shows content. StateLayout moves from loading to content, or to
 * error when the send fails or no usable data arrives.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeatureTypeFlagEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.adapter.GameTabAdapter;
import com.lanvevio.livebase.view.CustomTitlebar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

/**
 * 游戏主页
 */

public class GameMainActivity extends BaseActivity {
    /**
     * Type tags given to each FeatureTypeFlagEntity, so items of different kinds share one list.
     */
    private static final int BANNER = 0;
    private static final int GAME_CLASSIFY = 1;
    private static final int GAME_RANK = 5;

    private Context mContext;
    private StateLayout mStateLayout;
    private RecyclerView mRecyclerView;
    private GameTabAdapter mAdapter;
    /**
     * Shared with GameTabAdapter, which gets this same list; onPostHandle appends to it and never
     * clears it.
     */
    private List<FeatureTypeFlagEntity> mData = new ArrayList<>();
    public GameTabAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_game);
        StatusBarUtil.setDefaultStateBar(this);
        mContext = this;
        // initViews is called directly here, so views are set up and the request is sent within
        // onCreate.
        initViews();
    }

    @Override
    protected void initViews() {
        CustomTitlebar customTitlebar = (CustomTitlebar) findViewById(R.id.game_main_title);
        //标题栏点击回调
        customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left: //返回
                        GameMainActivity.this.finish();
                        break;
                    case R.id.iv_right: //搜索
                        startActivity(new Intent(GameMainActivity.this, GameSearchActivity.class));
                        break;
                }
            }
        });
        customTitlebar.setLineIsVisible(View.GONE);
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The loading view shows until onPostHandle picks content or error; the refresh callback
        // shows it again and repeats the request.
        mStateLayout.showLoadingView();
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                requestData();

            }

            @Override
            public void loginClick() {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_game_fragment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new GameTabAdapter(mContext, mData);

        mRecyclerView.setAdapter(mAdapter);
        requestData();
    }

    private void requestData() {
        HttpManger httpManger = new HttpManger(mContext, bHandler, this);
        // A false return means the request could not be sent, so the error view shows at once and
        // no reply follows.
        boolean res = httpManger.httpRequest(263, null, false, ResponseFeatureList.class, false, false, false);
        if (!res) {
            mStateLayout.showErrorView();
        }
    }

    @Override
    protected void onPostHandle(int index, Object obj, boolean fromCache, int errorCode, Object addParam, Object extObject) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // A failed or non-200 reply shows the error view only when nothing is loaded yet, so
        // content already on screen stays.
        if(obj == null || resHeadAndBody.getHeader().getRetStatus() != 200){
            if(mData.size()<1) {
                mStateLayout.showErrorView();
            }
            return;
        }
        if (index == 263) {
            ResponseFeatureList navigationResultsEntityResponseFeatureList = (ResponseFeatureList) resHeadAndBody.getBody();
            if (navigationResultsEntityResponseFeatureList == null) {
                //数据为空异常处理
                mStateLayout.showErrorView();
                return;
            }
            // Holds the number of theme entries and stays 0 when getData_theme is null or empty.
            int bannerAd = 0;

            mStateLayout.showContentView();
            if (navigationResultsEntityResponseFeatureList.getData_theme() != null && !navigationResultsEntityResponseFeatureList.getData_theme().isEmpty()) {
                bannerAd = navigationResultsEntityResponseFeatureList.getData_theme().size();
            }
            //第一个banner置顶，其余banner穿插在分类和排行之后
            if(bannerAd>0) {
                bannerAd = navigationResultsEntityResponseFeatureList.getData_theme().size();
                // The first theme is always placed at the top of the list.
                FeatureTypeFlagEntity flag = new FeatureTypeFlagEntity(BANNER, (FeaturedEntity) navigationResultsEntityResponseFeatureList.getData_theme().get(0));
                mData.add(flag);
            }

            if(navigationResultsEntityResponseFeatureList.getData_nav() != null && !navigationResultsEntityResponseFeatureList.getData_nav().isEmpty()) {
                FeatureTypeFlagEntity gameClassfiy = new FeatureTypeFlagEntity(GAME_CLASSIFY, navigationResultsEntityResponseFeatureList.getData_nav());
                mData.add(gameClassfiy);
            }
            if(bannerAd>1) {
                FeatureTypeFlagEntity flag = new FeatureTypeFlagEntity(BANNER, (FeaturedEntity) navigationResultsEntityResponseFeatureList.getData_theme().get(1));
                mData.add(flag);
            }
            if(navigationResultsEntityResponseFeatureList.getData_centre() != null && !navigationResultsEntityResponseFeatureList.getData_centre().isEmpty()) {
                FeatureTypeFlagEntity gameLeaderBoard = new FeatureTypeFlagEntity(GAME_RANK, navigationResultsEntityResponseFeatureList.getData_centre());
                mData.add(gameLeaderBoard);
            }
            // Themes from the third onward go to the end. With four themes and both nav and centre
            // present, the order is banner 0, classify, banner 1, rank, banner 2, banner 3. With
            // one theme it is banner 0, classify, rank.
            if(bannerAd>2) {
                for(int i = 2;i<bannerAd;i++) {
                    FeatureTypeFlagEntity flag = new FeatureTypeFlagEntity(BANNER, (FeaturedEntity) navigationResultsEntityResponseFeatureList.getData_theme().get(i));
                    mData.add(flag);
                }
            }
            // The list is updated by setting a new fade-in wrapper around the same GameTabAdapter,
            // not by a notify call.
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
            mRecyclerView.setAdapter(alphaAdapter);
        }
    }
}
