/*
 * Shows feature sections fetched with request 210 in a RecyclerView, and a StateLayout switches
 * between the loading, error and content views. mData is the same list the FoundRecyclerAdapter
 * draws from. onPostHandle clears it and refills it with one type-1 entry holding data_nav,
 * followed by one type-2 entry per data_theme item, then notifies the adapter. onActivityCreated
 * sets mActivity and sends the first query; the error view's refresh repeats it. The title bar's
 * right icon records a search-entry event and opens MovieSearchActivity.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeatureTypeFlagEntity;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.FoundRecyclerAdapter;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment {
    /**
     * The adapter holds this same list, so it is changed in place with clear and add, never
     * reassigned.
     */
    private List<FeatureTypeFlagEntity> mData = new ArrayList<>();
    private FoundRecyclerAdapter mAdapter;
    /**
     * Set only in onActivityCreated; the search click and queryFeatureInfo both use it.
     */
    private Activity mActivity;
    private StateLayout mStateLayout;
    private RecyclerView mRecyclerView;
    private View transStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment, container, false);
        transStatus = view.findViewById(R.id.trans_status);

        // The status bar is styled only while the fragment is attached to an activity.
        if (isAdded()) {
            StatusBarUtil.setMainActivityStateBar(getActivity(), transStatus);
        }

        CustomTitlebar mTitlebar = (CustomTitlebar) view.findViewById(R.id.title_bar);
        mTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_right:
                        Map<String, String> map;
                        map = new HashMap<>();
                        map.put("title", "发现");
                        // A "title" of "发现" marks this search entry in both the Baidu and Umeng
                        // events.
                        StatService.onEvent(mActivity, "search_entrance", "label_public", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));

                        MobclickAgent.onEvent(mActivity, "search_entrance", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));

                        FindFragment.this.startActivity(new Intent(mActivity, MovieSearchActivity.class));
                        break;
                }
            }
        });

        this.mStateLayout = ((StateLayout) view.findViewById(R.id.state_layout));
        // Loading shows until onPostHandle, or a request that could not be sent, switches the
        // view.
        this.mStateLayout.showLoadingView();
        this.mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Refresh shows loading again and resends request 210.
                mStateLayout.showLoadingView();
                queryFeatureInfo();
            }

            @Override
            public void loginClick() {
            }
        });


        mRecyclerView = (RecyclerView) view.findViewById(R.id.found_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is created with mData here, so any data filled in later reaches it through
        // notifyDataSetChanged.
        mAdapter = new FoundRecyclerAdapter(mActivity, mData);
        mRecyclerView.setAdapter(mAdapter);
        queryFeatureInfo();
    }

    private void queryFeatureInfo() {
        HttpManger httpManger = new HttpManger(mActivity, this.bHandler, this);
        // When httpRequest returns false, the error view appears only if no list is shown yet;
        // existing content stays visible.
        if (!httpManger.httpRequest(210, null, false, ResponseFeatureList.class, false, false, false) && this.mData.size() < 1) {
            this.mStateLayout.showErrorView();
        }
    }

    @Override
    protected void onPostHandle(int requestId, Object result, boolean success, int errType, Object param1, Object param2) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) result;
        if (result != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
            if (requestId == 210) {
                ResponseFeatureList rfl = (ResponseFeatureList) resHeadAndBody.getBody();
                // A successful status with no body is treated as an error.
                if (rfl == null) {
                    mStateLayout.showErrorView();
                    return;
                }
                mStateLayout.showContentView();
                // With no nav data, the content view shows but mData is left untouched, so any
                // earlier list remains.
                if (rfl.getData_nav() == null || rfl.getData_nav().isEmpty())
                    return;

                mData.clear();
                // The nav entry is always first. Example: 3 themes give 4 entries, with the nav at
                // index 0 and themes at 1 to 3.
                mData.add(new FeatureTypeFlagEntity(1, rfl.getData_nav()));
                if (rfl.getData_theme() != null && !rfl.getData_theme().isEmpty()) {
                    for (int i = 0; i < rfl.getData_theme().size(); i++) {
                        mData.add(new FeatureTypeFlagEntity(2, rfl.getData_theme().get(i)));
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On failure, a list already on screen stays visible; the error view appears only when
            // there is nothing to show.
            if (this.mData.size() < 1)
                this.mStateLayout.showErrorView();
            else
                this.mStateLayout.showContentView();
        }
    }
}
