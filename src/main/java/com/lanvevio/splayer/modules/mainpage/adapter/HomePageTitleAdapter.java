/*
 * Binds one header row that holds a section title and up to three clickable tag chips. A blank
 * title hides the row and clears its contents. Otherwise the title is set and the chips are
 * rebuilt from scratch on every bind, because holders are recycled. Each chip keeps its entity in
 * its view tag, and a click passes that entity to the common click handler.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.util.List;

/**
 * 标题加标签
 */

public class HomePageTitleAdapter extends HomeDelegateAdapter.Adapter<HomePageTitleAdapter.HomePageTitleViewHolder> {

    private Context mContext;

    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    private List<FeaturedEntity> tags;
    /**
     * Always 1, because the constructor takes no count.
     */
    private int mCount = 1;
    private String title;

    /**
     * The tags list is stored as passed and read again on each bind.
     */
    public HomePageTitleAdapter(Context mContext, String title, List<FeaturedEntity> tags, LayoutHelper mLayoutHelper, VirtualLayoutManager.LayoutParams mLayoutParams) {
        this.mContext = mContext;
        this.mLayoutHelper = mLayoutHelper;
        this.tags = tags;
        this.mLayoutParams = mLayoutParams;
        this.title = title;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public HomePageTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_page_rec_title_layout, parent, false);
        return new HomePageTitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomePageTitleViewHolder holder, int position) {
        // With a blank title the title row is hidden and any previous title and tags are cleared.
        if(StringUtil.isBlank(title)) {
            holder.mLayoutTitle.setVisibility(View.GONE);
            holder.mTitle.setText(null);
            holder.mLayoutLabset.removeAllViews();
            return;
        }
        holder.mLayoutTitle.setVisibility(View.VISIBLE);
        holder.mTitle.setText(title);
        holder.mLayoutLabset.removeAllViews();
        if (tags != null && !tags.isEmpty()) {
            loadTags(tags, holder.mLayoutLabset);
        }
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * Builds one styled TextView per shown tag and adds it to the container in list order. Each
     * chip gets a 24 dp height, 13 dp left margin, padding from the dp8 and dp2 dimensions, the
     * tag background and 12 sp text at 0.8 alpha.
     */
    private void loadTags(List<FeaturedEntity> tags, ViewGroup mLayoutLabset) {
        mLayoutLabset.removeAllViews();
        if (null != tags && !tags.isEmpty()) {
            int setSize = tags.size();
            // At most three chips are shown, so a list of five tags yields chips for the first
            // three only.
            if (tags.size() > 3) {
                setSize = 3;
            }
            int paddingH = mContext.getResources().getDimensionPixelOffset(R.dimen.dp8);
            int paddingV = mContext.getResources().getDimensionPixelOffset(R.dimen.dp2);
            for (int i = 0; i < setSize; i++) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, 24f));
                // The right margin is 2 raw pixels, whereas the left margin is converted from dp.
                params.rightMargin = 2;
                params.leftMargin = DensityUtil.dp2px(mContext, 13);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setBackgroundResource(R.drawable.tag_bg);
                textView.setTextSize(12);
                final String label;
                // Titles longer than four characters are cut to their first four, so "Documentary"
                // shows as "Docu".
                if (tags.get(i).getTitle().length() > 4) {
                    label = tags.get(i).getTitle().substring(0, 4);
                } else {
                    label = tags.get(i).getTitle();
                }
                textView.setText(label);
                textView.setTextColor(mContext.getResources().getColor(R.color.black40));
                textView.setAlpha(0.8f);
                textView.setFocusable(true);
                // The entity rides on the view tag so the shared click handler below can recover
                // it.
                textView.setTag(tags.get(i));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object object = v.getTag();
                        if (object != null) {
                            FeaturedEntity tag = (FeaturedEntity) object;
                            ClickEventUtils.setCommonClickEvent(mContext, tag);
                        }
                    }
                });
                mLayoutLabset.addView(textView);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type 3 for every position, distinct from the types returned by the banner and
        // topic adapters.
        return 3;
    }

    class HomePageTitleViewHolder extends RecyclerView.ViewHolder {
        View mLayoutTitle;
        TextView mTitle;
        LinearLayout mLayoutLabset;

        public HomePageTitleViewHolder(View itemView) {
            super(itemView);
            mLayoutTitle = itemView.findViewById(R.id.id_layout_title);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mLayoutLabset = (LinearLayout) itemView.findViewById(R.id.id_layout_tag_container);
        }
    }
}
