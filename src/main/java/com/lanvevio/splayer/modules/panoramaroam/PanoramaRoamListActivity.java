/*
 * Loads a list of panorama works with one request (type 221) and shows them in a two-column grid
 * whose leading entries span a whole row. onPostHandle rebuilds mData from data_top followed by
 * data_nav and stores how many top entries came first in mTopCount, which the span lookup reads.
 * Both are set before notifyDataSetChanged, so the layout sees matching counts. The inner
 * RoamAdapter reads mData directly and passes a tapped entity to ClickEventUtils. The StateLayout
 * shows loading, error, empty or content, and its refresh button repeats the request.
 */
package com.lanvevio.splayer.modules.panoramaroam;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseFeaturedListGroup;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 720° 全景漫游列表（推荐位 sp.720）。数据来自 V /cli/v5/get/720yun/top+nav（221）：
 * data_top 的作品占满一行，data_nav 的作品两列排列。点击按推荐位规则打开（ClickEventUtils，
 * 漫游作品为 wa.720info → PanoramaRoamActivity）。
 */
public class PanoramaRoamListActivity extends BaseActivity {
    private static final int REQUEST_ROAM_LIST = 221;
    /**
     * Columns in the grid; a top entry spans all of them.
     */
    private static final int SPAN_COUNT = 2;

    private StateLayout mStateLayout;
    private RoamAdapter mAdapter;
    /**
     * How many of the leading entries come from data_top and take a whole row.
     */
    private int mTopCount;
    /**
     * Shared with RoamAdapter: top entries sit at indices 0 to mTopCount - 1, and the nav entries
     * follow.
     */
    private List<FeaturedEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_panorama_roam_list);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        initViews();
        // Without a network only the error view is shown; its refresh button retries.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            requestData();
        } else {
            mStateLayout.showErrorView();
        }
    }

    private void setupToolbar() {
        CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        titleBar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (NetworkUtils.isNetworkAvailable(PanoramaRoamListActivity.this)) {
                    mStateLayout.showLoadingView();
                    // mData is left as it is; onPostHandle replaces it as a whole when the answer
                    // arrives.
                    requestData();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
                }
            }

            @Override
            public void loginClick() {

            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 1 top and 4 nav entries, position 0 spans 2 columns and positions
                // 1 to 4 take one column each, giving one full row and two rows of two.
                return position < mTopCount ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RoamAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        // The request sends an empty parameter map.
        httpManger.httpRequest(REQUEST_ROAM_LIST, new HashMap<String, String>(), false,
                ResponseFeaturedListGroup.class, false, false, false);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean fromCache, int httpCode, Object orgObj, Object extra) {
        if (requestType != REQUEST_ROAM_LIST) {
            return;
        }
        // A null response and a response without a body both end up as a null group.
        ResponseFeaturedListGroup group = response == null ? null
                : (ResponseFeaturedListGroup) ((ResHeadAndBody) response).getBody();
        if (group == null) {
            // After a failure, rows that are already shown stay, and the error view appears only
            // on an empty list.
            if (mData.isEmpty()) {
                mStateLayout.showErrorView();
            }
            return;
        }
        // Every answer replaces the whole list; there is no paging.
        mData.clear();
        mTopCount = 0;
        if (group.getData_top() != null) {
            mData.addAll(group.getData_top());
            // Counted right after the top entries are added and before the nav entries. Example: 2
            // top and 3 nav entries give mTopCount 2 and a list of 5.
            mTopCount = mData.size();
        }
        if (group.getData_nav() != null) {
            mData.addAll(group.getData_nav());
        }
        // Runs only after both mData and mTopCount hold the new values, so the span lookup and the
        // item count agree.
        mAdapter.notifyDataSetChanged();
        if (mData.isEmpty()) {
            mStateLayout.showEmptyView();
        } else {
            mStateLayout.showContentView();
        }
    }

    /**
     * A non-static inner class, so it reads the activity's mData directly.
     */
    private class RoamAdapter extends RecyclerView.Adapter<RoamViewHolder> {

        @Override
        public RoamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoamViewHolder(LayoutInflater.from(PanoramaRoamListActivity.this)
                    .inflate(R.layout.scr_item_panorama_roam, parent, false));
        }

        @Override
        public void onBindViewHolder(final RoamViewHolder holder, int position) {
            FeaturedEntity entity = mData.get(position);
            holder.title.setText(entity.getTitle());
            ImageLoader.getInstance().displayImage(entity.getImage(), holder.cover,
                    ImageOptions.getDefaultImageOption(true, true));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches mData as it is now.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // ClickEventUtils picks what to open from the entity itself.
                        ClickEventUtils.setCommonClickEvent(PanoramaRoamListActivity.this, mData.get(pos));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class RoamViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        RoamViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.roam_item_cover);
            title = (TextView) itemView.findViewById(R.id.roam_item_title);
        }
    }
}
