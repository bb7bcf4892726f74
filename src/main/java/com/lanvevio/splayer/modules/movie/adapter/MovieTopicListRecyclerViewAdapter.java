/*
 * Lists movie topics, each shown with a poster, a name and a content line. The constructor
 * prepares the image loader and, on devices flagged as TV, computes a poster size that every bind
 * then applies. Binding loads the logo URL, or clears the poster when there is none.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieTopicListRecyclerViewAdapter extends RecyclerView.Adapter<MovieTopicListRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<RecommendEntity> data;
    /**
     * Set only on a TV device whose recommend-width resource differs from a quarter of the screen
     * width.
     */
    private boolean shouldResetSize;
    private int imageWidth;
    private int imageHeight;

    public MovieTopicListRecyclerViewAdapter(Context context, List<RecommendEntity> data) {
        this.context = context;
        this.data = data;
        BitmapUtil.initImageLoader(this.context);
        int recommedContentWidth = context.getResources().getDimensionPixelOffset(R.dimen.recommend_movie_width);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The TV flag comes from the "systemSettings" preferences under key "tvDevice", defaulting
        // to false. Multi-process mode makes the file be re-read, so values written by another
        // process are seen.
        boolean isTv = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("tvDevice", false);
        if (isTv && recommedContentWidth != width/ 4) {
            // Example on a 1920 px wide screen: 614 x 252 px (1920*32/100 truncated, and
            // 1920*126/960).
            imageWidth = width * 32 / 100;
            imageHeight = width * 126 / 960;
            shouldResetSize = true;
        }
    }

    @Override
    public MovieTopicListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_topic_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Fresh params on each bind replace the poster size given by the layout file.
        if (shouldResetSize) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            holder.topicPoster.setLayoutParams(param);
        }

        holder.topicName.setText(data.get(position).getName());
        holder.topicRecommend.setText(data.get(position).getContent());
        String imageUrl = data.get(position).getLogo();
        // An empty logo URL skips loading, and the poster is cleared instead.
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicPoster, ImageOptions.getDefaultImageOption(true, true));
        } else {
            // Cancelling first stops a load still pending from this recycled view's previous item
            // from filling the poster after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.topicPoster);
            holder.topicPoster.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids are positions, so an id names a slot rather than a topic.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView topicPoster;
        public TextView topicName;
        public TextView topicRecommend;

        public ViewHolder(View itemView) {
            super(itemView);
            topicPoster = (ImageView) itemView.findViewById(R.id.movie_topic_list_poster);
            topicName = (TextView) itemView.findViewById(R.id.movie_topic_list_name);
            topicRecommend = (TextView) itemView.findViewById(R.id.movie_topic_list_recommend);
        }
    }
}
