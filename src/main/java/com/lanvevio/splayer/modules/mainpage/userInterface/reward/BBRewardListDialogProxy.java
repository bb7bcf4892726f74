/*
 * Runs the content of a full reward-list dialog for a host that supplies a BaseMvpView and a
 * Callback. It shows the master's avatar and every rewarder in a five-column grid. A StateLayout
 * switches between the loading, empty and content states. The host calls onAttach, then
 * onCreateView with non-null arguments, then onActivityCreated, which fetches the list. A refresh
 * click from the state layout shows the loading state and fetches the list again, and the back
 * icon dismisses the dialog through the Callback.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.RewardListEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BBRewardListDialogProxy {
    public static final String TAG = "BBRewardListDialogProxy";
    private Activity mActivity;
    private RewardAdapter adapter;
    private HaoRecyclerView mRecyclerView;
    private ImageView masterAvatar;
    private StateLayout mStateLayout;
    BaseMvpView mMvpView;
    Callback mCallback;

    private List<RewardListEntity.UpInfo> data = new ArrayList<>();
    private String masterId = "";

    public BBRewardListDialogProxy(BaseMvpView baseMvpView, Callback callback) {
        mMvpView = baseMvpView;
        mCallback = callback;

    }

    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState, Bundle arguments) {
        // With a non-null container, the layout is attached to it and the container is returned,
        // so the lookups search the container.
        View rootView = LayoutInflater.from(mActivity)
                .inflate(R.layout.bobo_group_fragment_reward_list_dialog, container);
        rootView.findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.dismissDialog();
            }
        });
        mStateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        // Retry shows the loading view first, and requestList then replaces it with the empty or
        // the content view. The login hook is left empty.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                requestList();
            }

            @Override
            public void loginClick() {

            }
        });
        masterAvatar = (ImageView) rootView.findViewById(R.id.master_avatar);
        // The arguments must be non-null. This id is used by every later requestList call.
        masterId = arguments.getString("up_master_id", "");
        String avatar = arguments.getString("master_avatar", "");
        ImageLoader.getInstance().displayImage(avatar, masterAvatar, ImageOptions.getImgHeadImageOptions(true, true));
        adapter = new RewardAdapter(mActivity);
        mRecyclerView = (HaoRecyclerView) rootView.findViewById(R.id.id_recycler_view);
        // The whole list comes from a single request with no paging parameters, and the load-more
        // footer is hidden.
        mRecyclerView.hideLoadMore();
        // Five spans per row, laid out vertically, so 12 entries fill two full rows plus two
        // cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new ItemDecoration(mActivity));
        return rootView;
    }

    /**
     * The list is fetched on every creation, including after a restore.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        requestList();
    }

    /**
     * Sends userid=masterId. The callback picks the state view, so onCreateView must already have
     * set mStateLayout and the adapter.
     */
    private void requestList() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", masterId);
        HttpRequest.instance().requestRewardList(map, new Action1<RetrofitResponse<RewardListEntity>>() {
            @Override
            public void call(RetrofitResponse<RewardListEntity> response) {
                // A missing response, header or body counts as empty, and the refresh listener
                // lets the user retry from there.
                if (response == null || response.getHeader() == null || response.getBody() == null) {
                    mStateLayout.showEmptyView();
                } else {
                    // The list is passed to the adapter exactly as returned, and the content view
                    // is shown.
                    data = response.getBody().getList();
                    adapter.setData(data);
                    mStateLayout.showContentView();
                }
            }
        }, mMvpView);

    }

    /**
     * The host implements this to close the dialog when the back icon is tapped.
     */
    public interface Callback {
        public void dismissDialog();
    }
}
