/*
 * Shows a section whose items each hold a flow of category tags built from the list passed to
 * setMovieTag. Binding creates one MoviePagerTagAdapter that all bound items share. A tag click
 * opens MovieListActivity with that tag's title and id and an "orderby" of "playnum". The click is
 * then logged to Baidu and Umeng analytics along with this adapter's title.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieListActivity;
import com.lanvevio.splayer.view.FlowTagLayout.FlowTagLayout;
import com.lanvevio.splayer.view.FlowTagLayout.OnTagClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoviePagerClassifyAdapter extends DelegateAdapter.Adapter<MoviePagerClassifyAdapter.MoviePagerClassifyViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Fixed at construction and independent of the tag list size.
     */
    private int mCount = 0;
    private MoviePagerTagAdapter tagAdapter;
    /**
     * Used only inside the analytics position attribute.
     */
    private String title = "";
    private List<FeaturedEntity> mFeaturedEntityGroupList;

    public MoviePagerClassifyAdapter(Context context, LayoutHelper helper, int count) {
        // Defaults to full width, 300 pixels high, and an empty title.
        this(context, helper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300),
                ""
        );
    }

    public MoviePagerClassifyAdapter(Context context, LayoutHelper helper, int count
            , @NonNull VirtualLayoutManager.LayoutParams layoutParams, String title) {
        this.title = title;
        mContext = context;
        mLayoutHelper = helper;
        mCount = count;
        mLayoutParams = layoutParams;
    }

    public void setMovieTag(List<FeaturedEntity> featuredEntity) {
        // Accepts null, which makes later binds skip; discarding tagAdapter makes the next bind
        // wrap the new list.
        this.mFeaturedEntityGroupList = featuredEntity;
        tagAdapter = null;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MoviePagerClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_movie_clazz_tag_item, parent, false);
        MoviePagerClassifyViewHolder viewHolder = new MoviePagerClassifyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MoviePagerClassifyViewHolder viewHolder, final int position) {
        // A new copy of the stored params is set on each bind, so holders do not share one params
        // object.
        viewHolder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));

        // Attached only if the listener was registered before this bind; the position passed on is
        // the one captured at bind time.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    protected void onBindViewHolderWithOffset(final MoviePagerClassifyViewHolder holder, final int position, int offsetTotal) {
        // A bind is skipped when the list is null or empty or when position is not below its size;
        // for example, with mCount 2 and a one-tag list, only position 0 shows tags.
        if (mFeaturedEntityGroupList == null || mFeaturedEntityGroupList.size() <= 0
                || mFeaturedEntityGroupList.size() <= position) return;

        // The tag adapter is created with the list current at that moment. setMovieTag discards
        // it, so the next bind creates a new one.
        if (tagAdapter == null)
            tagAdapter = new MoviePagerTagAdapter(mContext, mFeaturedEntityGroupList);
        holder.movieChildFlowLayout.setVisibility(View.VISIBLE);
        // Every bound item gets the same adapter, so each one displays the whole tag list.
        holder.movieChildFlowLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
        holder.movieChildFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // This position is the tag's index in the flow layout and shadows the item
                // position; the item must be a FeaturedEntity for the cast to succeed.
                FeaturedEntity data = (FeaturedEntity) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, MovieListActivity.class);
                intent.putExtra("movieType", data.getTitle());
                // The id is sent as a string.
                intent.putExtra("tagId", data.getId() + "");
                intent.putExtra("orderby", "playnum");
                mContext.startActivity(intent);

                //视频分类标签点击事件统计
                Map<String,String> map = new HashMap<>();
                map.put("title", data.getTitle());
                map.put("position", "影视-" + title);
                // Baidu event with label "label_movie_3d" and a count of 1; Umeng receives the
                // same attribute map below.
                StatService.onEvent(mContext, "movie_classify_tag", "label_movie_3d", 1, map);
                LogUtil.i("baidu","title = " + map.get("title") + "      position = " + map.get("position"));
                MobclickAgent.onEvent(mContext, "movie_classify_tag",map);
                LogUtil.i("umeng","title = " + map.get("title") + "      position = " + map.get("position"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * Holder wrapping only the flow layout of tags.
     */
    class MoviePagerClassifyViewHolder extends RecyclerView.ViewHolder {
        FlowTagLayout movieChildFlowLayout;

        MoviePagerClassifyViewHolder(View view) {
            super(view);
            movieChildFlowLayout = (FlowTagLayout) view.findViewById(R.id.panoramic_child_flow_layout);
        }
    }

    /**
     * Read in onBindViewHolder; setting it later affects only items bound afterwards.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * call back when item clicked.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
