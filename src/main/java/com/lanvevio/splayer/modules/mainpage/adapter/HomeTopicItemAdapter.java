/*
 * Shows featured entries as rounded cards, each with a poster, a title and an intro, and opens an
 * entry through ClickEventUtils when its card is tapped. The list is kept by reference and
 * replaced as a whole by setTopicList, which refreshes the whole adapter. A tap first logs a
 * MobclickAgent event with the entry's title and bound position, then dispatches the entry.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTopicItemAdapter extends RecyclerView.Adapter<HomeTopicItemAdapter.TopicItemViewHolder> {
    /**
     * The list starts empty, so a null list passed to the constructor gives zero items rather than
     * a null reference.
     */
    List<FeaturedEntity> topicList = new ArrayList<>();
    Context mContext;

    public HomeTopicItemAdapter(Context context, List<FeaturedEntity> data) {
        this.mContext = context;
        if (data != null) {
            this.topicList = data;
        }

    }

    /**
     * A null argument is ignored and nothing is refreshed. Otherwise the caller's list object
     * itself is kept, not a copy.
     */
    public void setTopicList(List<FeaturedEntity> data) {
        if (data != null) {
            this.topicList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public TopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_topic_item, parent, false);
        return new TopicItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopicItemViewHolder holder, int position) {
        if (topicList.size() < position) return;
        // Null entries are skipped without binding.
        if (topicList.get(position) == null) return;
        // 5.0即以上才有的圆角角标操作
        if (Build.VERSION.SDK_INT >= 21) {
            // The rounded outline is rebuilt on every bind, and only on API 21 and later. Older
            // devices show unclipped cards.
            CustomOutlineProvider outlineProvider = new CustomOutlineProvider(
                    DensityUtil.dp2px(mContext, 8), // 8代表8dp,代表圆角的范围
                    DensityUtil.dip2px(mContext, 154), // 154dp转px为多少px
                    DensityUtil.dip2px(mContext, 138)
            );
            holder.itemView.setClipToOutline(true); // 设置是否裁剪outline边界
            holder.itemView.setOutlineProvider(outlineProvider); // 设置outline边界
        }

        final FeaturedEntity topicEntity = topicList.get(position);
        // 图片加载加载
        ImageLoader.getInstance().displayImage(topicEntity.getImage(), holder.mIvTopicPoster,
                ImageOptions.getDefaultImageOption(true, true));

        // 标题的内容
        if (!StringUtil.isBlank(topicEntity.getTitle()))
            holder.mTvTitle.setText(topicEntity.getTitle());
        else
            holder.mTvTitle.setText("");

        // 简介的内容
        if (!StringUtil.isBlank(topicEntity.getDatatype()) && topicEntity.getDatatype().equals("ad")) {
            // An entry whose datatype is "ad" shows a fixed label in place of its content.
            // Otherwise, blank content clears the intro so a recycled card does not keep old text.
            holder.mTvIntro.setText("广告");
        } else if (!StringUtil.isBlank(topicEntity.getContent())) {
            holder.mTvIntro.setText(topicEntity.getContent());
        } else {
            holder.mTvIntro.setText("");
        }
        // The entity is stored as the view tag and read back in the click handler, which passes it
        // to ClickEventUtils.
        holder.itemView.setTag(topicEntity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 友盟统计 **/
                Map<String, String> map = new HashMap<String, String>();
                // The home_topic event records the title and the position captured when this
                // holder was bound, with a fixed prefix.
                map.put("title", topicEntity.getTitle());
                map.put("position", "图" + position);
                MobclickAgent.onEvent(AppContext.mContext, "home_topic", map);
                LogUtil.i("umeng", "title = " + map.get("title") + "    " + "position = " + map.get("position"));
                /** 友盟统计 **/

                FeaturedEntity entity = (FeaturedEntity) view.getTag();
                if (entity != null)
                    ClickEventUtils.setCommonClickEvent(mContext, entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    class TopicItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvTopicPoster;
        TextView mTvTitle;
        TextView mTvIntro;

        /**
         * The three views are looked up once per holder, so binding never searches the view tree
         * again.
         */
        public TopicItemViewHolder(View view) {
            super(view);
            mIvTopicPoster = (ImageView) view.findViewById(R.id.id_topic_poster);
            mTvTitle = (TextView) view.findViewById(R.id.id_topic_title);
            mTvIntro = (TextView) view.findViewById(R.id.id_topic_intro);
        }
    }
}
