/*
 * Drives the VIP screen's outer list, which has two row types. Type 0 is a header showing VIP
 * status with back and buy controls; type 1 holds a nested three-column grid of movies backed by a
 * VipMovieListAdapter. Each row's type comes from its VipDataTypeFlagEntity, so the order of
 * entries decides which row appears where. Header taps pass a string tag to the OnClickListener,
 * while grid taps are handled here by opening the login, panorama detail or movie detail screen.
 * Binding the header also stores the VIP flag and remaining days in UserConstant.
 */
package com.lanvevio.splayer.viparea;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.view.FullyGridLayoutManager;
import com.lanvevio.splayer.viparea.vipentity.ResponseVipListEntity;
import com.lanvevio.splayer.viparea.vipentity.VipDataTypeFlagEntity;

import java.util.ArrayList;
import java.util.List;

public class VipMoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VipMoviesAdapter";
    private List<VipDataTypeFlagEntity> dataList = new ArrayList<>();
    private Context mContext;
    private static final int VIEW_USERINFO = 0;
    private static final int VIEW_MOVIELIST = 1;
    /**
     * Gets the tag of the tapped header control, either "close" or "buyVip".
     */
    interface OnClickListener{
        public void onClick(String tag);
    }
    private OnClickListener listener;
    public VipMoviesAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty list leaves the rows unchanged. Otherwise the entries are copied into this
     * adapter's own list, while the entity objects stay shared with the caller.
     */
    public void setDataList(List<VipDataTypeFlagEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        } else {
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type is used directly as the view type, so only types 0 and 1 get a holder
        // from onCreateViewHolder.
        return dataList.get(position).getType();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case VIEW_USERINFO:
                viewHolder = new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_top_view, parent, false));
                break;
            case VIEW_MOVIELIST:
                viewHolder = new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_movie_list_layout, null));
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class picks the bind method, matching the view type chosen earlier.
        if (holder instanceof UserViewHolder) {
            bindUserInfo((UserViewHolder) holder, position);
        } else if (holder instanceof MovieListViewHolder) {
            bindMovieList((MovieListViewHolder) holder, position);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void bindUserInfo(UserViewHolder holder, int position) {
        LogUtil.i(TAG, "bindUserInfo");
        ResponseVipListEntity.UserInfoBean userInfoBean = dataList.get(position).getUserInfoBean();
        // These tags are the strings sent to the listener, so the activity compares against these
        // exact values.
        holder.back.setTag("close");
        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        listener.onClick(v.getTag().toString());

            }
        });
        holder.buyVip.setTag("buyVip");
        holder.buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v.getTag().toString());

            }
        });
        try {
            // Missing user info, a missing VIP object, or a remaining value of zero or less shows
            // the non-member state: purchase label, hidden day unit and smaller text.
            if (userInfoBean == null || userInfoBean.getVip() == null || userInfoBean.getVip().getRemain() <=0) {
                holder.buyVip.setText("购买会员");
                holder.day.setVisibility(View.GONE);

                holder.leftDays.setText("暂未开通");
                holder.leftDays.setTextSize(16.0f);

            } else {
                int day = 0;
                // The remaining value is divided by 3600 and truncated. Above 24 it is divided by
                // 24 again; otherwise it counts as 1. For example, 180000 gives 50 and day 2,
                // 90000 gives 25 and day 1, and 3600 gives 1, so day is 1.
                if ((int) (userInfoBean.getVip().getRemain() / 60f / 60f) > 24) {
                    day = (int) (userInfoBean.getVip().getRemain() / 60f / 60f / 24f);

                } else {
                    day = 1;
                }
                // day is at least 1 in this branch, so the stored VIP flag is true.
                UserConstant.putIsVip(day <= 0 ? false : true);
                UserConstant.putRemainVip(day);
                holder.leftDays.setText("" + day);
                holder.leftDays.setTextSize(30.0f);
                holder.day.setVisibility(View.VISIBLE);
                holder.buyVip.setText("查看会员");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindMovieList(MovieListViewHolder holder, int position) {
        // The row's movie list goes to the grid adapter by reference, so movies the activity
        // appends to it show after the next bind.
        final List<RecommendEntity> movieList = dataList.get(position).getRecommendEntities();
        // A new grid adapter and layout manager are created on every bind of this row.
        final VipMovieListAdapter adapter = new VipMovieListAdapter(mContext);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mContext, 3);
        holder.mRecyclerView.setLayoutManager(layoutManager);
        holder.mRecyclerView.setAdapter(adapter);
        holder.mRecyclerView.setFocusableInTouchMode(false);
        holder.mRecyclerView.requestFocus();
        adapter.setItemList(movieList);
        adapter.setOnItemClickListener(new VipMovieListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A user who is not logged in is sent to the login screen, and no detail screen
                // opens.
                if (!UserConstant.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // A "pano" item, or a "movie" item with panorama type 1, opens the panorama detail
                // screen with its id as "id". Other "movie" items open the movie detail screen
                // with "movieId", and any other data type does nothing.
                if (movieList.get(position).getDatatype().equals("pano") || (movieList.get(position).getDatatype().equals("movie") && movieList.get(position).getIsPanoType() == 1)) {
                    Intent intent = new Intent(mContext, VrPanoDetailActivity.class);
                    intent.putExtra("id", movieList.get(position).getId() + "");
                    mContext.startActivity(intent);
                } else if (movieList.get(position).getDatatype().equals("movie")) {
                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("movieId", movieList.get(position).getId() + "");
                    mContext.startActivity(intent);
                }

            }
        });

    }


    private class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView back;
        TextView buyVip;
      TextView leftDays;
        TextView day;

        public UserViewHolder(View itemView) {
            super(itemView);
            back = (ImageView)itemView.findViewById(R.id.back);
            buyVip = (TextView)itemView.findViewById(R.id.buy_vip);
            leftDays = (TextView)itemView.findViewById(R.id.vip_left_day);
            day = (TextView)itemView.findViewById(R.id.vip_day);
        }
    }

    private class MovieListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;

        public MovieListViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        }
    }

}
