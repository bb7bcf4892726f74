/*
 * Supplies the single header row of a section in a vlayout list: a title plus either two sort
 * buttons or up to two tag links beside a more area. showToMoreLayout, set at construction,
 * chooses between them. The holder constructor picks which area is visible and labels the second
 * sort button by orderType. onBindViewHolder sets the title, copies the stored layout params and
 * wires clicks to the optional listener. Sort clicks report ORDERBY_TYPE_PLAYER_NUMBE or
 * ORDERBY_TYPE_TIME and swap highlight colors and icons between the two buttons, while tag clicks
 * report index 0 or 1.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.splayer.R;

import java.util.List;

public class MovieTitleAdapter extends DelegateAdapter.Adapter<MovieTitleAdapter.TitleViewHolder> {
    private static final String TAG = MovieTitleAdapter.class.getSimpleName();
    /**
     * These values are passed as the position argument of onItemClick when a sort button is
     * tapped.
     */
    private static final int ORDERBY_TYPE_TIME = 0;
    private static final int ORDERBY_TYPE_PLAYER_NUMBE= 1;
    /**
     * An inner class, so its constructor can read the adapter's showToMoreLayout; only one of the
     * two areas is visible per header.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewTitle;
        public TextView mTextViewPlayerNumber;
        public TextView mTextViewNewShelves;
        LinearLayout mToMoreLayout;
        LinearLayout mOrderByLayout;
        TextView mTagContent;
        TextView mTagContent1;

        public TitleViewHolder(View itemView, String orderType) {
            super(itemView);
            mToMoreLayout =(LinearLayout) itemView.findViewById(R.id.to_more);
            mOrderByLayout = (LinearLayout) itemView.findViewById(R.id.order_by);
            if (showToMoreLayout) {
                mOrderByLayout.setVisibility(View.GONE);
                mToMoreLayout.setVisibility(View.VISIBLE);
            } else {
                mOrderByLayout.setVisibility(View.VISIBLE);
                mToMoreLayout.setVisibility(View.GONE);
            }

            mTagContent = (TextView) itemView.findViewById(R.id.content);
            mTagContent1 = (TextView) itemView.findViewById(R.id.content_1);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.title);
            mTextViewPlayerNumber = (TextView) itemView.findViewById(R.id.popular);
            mTextViewNewShelves = (TextView) itemView.findViewById(R.id.newest);
            // orderType "score" labels the button 评分 with the score icon. Anything else, including
            // blank or null, labels it 人气 with the popular icon. setBounds is needed because
            // setCompoundDrawables draws nothing for a drawable without bounds.
            if(!StringUtil.isBlank(orderType) && orderType.equals("score")){
                mTextViewPlayerNumber.setText("评分");
                Drawable image1 = itemView.getContext().getResources().getDrawable(R.drawable._3d_list_icon_score_n);
                image1.setBounds(0, 0, image1.getMinimumWidth(), image1.getMinimumHeight());
                mTextViewPlayerNumber.setCompoundDrawables(image1, null, null, null);//只放左边
            }else{
                mTextViewPlayerNumber.setText("人气");
                Drawable image1 = itemView.getContext().getResources().getDrawable(R.drawable._3d_list_icon_popular_n);
                image1.setBounds(0, 0, image1.getMinimumWidth(), image1.getMinimumHeight());
                mTextViewPlayerNumber.setCompoundDrawables(image1, null, null, null);//只放左边
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private LayoutHelper mLayoutHelper;

    private Context mContext;

    private String mTitleName;

    /**
     * Template for the row's size; each bind copies it into a new params object for the item view.
     */
    private VirtualLayoutManager.LayoutParams mLayoutParams;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Read by TitleViewHolder when it is built, so it must be set before the first
     * onCreateViewHolder; the constructors set it.
     */
    private boolean showToMoreLayout = false;

    /**
     * Compared against "score" to choose the label and icons of the second sort button.
     */
    private String orderType = "";

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    /**
     * Default header: full width, 54 dp high, "playnum" ordering, sort buttons shown and no tags.
     */
    public MovieTitleAdapter(Context context, LayoutHelper layoutHelper, int count) {

        this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 54)), "playnum", false, null);
    }

    /**
     *
     * @param showToMoreLayout 显示包含“更多”的布局，替换“人气/评分”排序布局
     */
    public MovieTitleAdapter(Context context, LayoutHelper layoutHelper, int count,
                             @NonNull VirtualLayoutManager.LayoutParams layoutParams, String type, boolean showToMoreLayout, List<String> data) {
        this.mTag = data;
        this.showToMoreLayout = showToMoreLayout;
        this.orderType = type;
        this.mContext = context;
        mLayoutHelper = layoutHelper;
        mCount = count;
        mLayoutParams = layoutParams;
    }

    /**
     * Tag labels for the more layout; only the first two entries are shown.
     */
    private List<String> mTag;

    private int mCount = 0;

    /**
     * Setting the title forces a rebind of the single row so the new text appears.
     */
    public void setTitleName(String name) {
        mTitleName = name;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.movie_recommend_item_title_bar, parent, false);
        TitleViewHolder viewHolder = new TitleViewHolder(v, orderType);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder holder, int position) {
        // A new params object per bind keeps views from sharing one instance of mLayoutParams.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        holder.mTextViewTitle.setText(mTitleName);
        // Tag mode needs the flag and at least one tag. Otherwise, including more mode with a null
        // or empty tag list, the sort branch below runs.
        if (showToMoreLayout && mTag != null && mTag.size() > 0) {
            // A blank first tag is hidden; otherwise it is shown and reports position 0 on click.
            // The second tag is handled the same way with position 1 and needs at least two
            // entries.
            if (!StringUtil.isBlank(mTag.get(0))) {
                holder.mTagContent.setText(mTag.get(0));
                holder.mTagContent.setVisibility(View.VISIBLE);
                holder.mTagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, 0);
                        }
                    }
                });
            } else {
                holder.mTagContent.setVisibility(View.GONE);
            }
            if (mTag.size() > 1 && !StringUtil.isBlank(mTag.get(1))) {
                holder.mTagContent1.setText(mTag.get(1));
                holder.mTagContent1.setVisibility(View.VISIBLE);
                holder.mTagContent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, 1);
                        }
                    }
                });
            } else {
                holder.mTagContent1.setVisibility(View.GONE);
            }
        } else {
            // 排序切换
            if (mOnItemClickListener != null) {
                holder.mTextViewPlayerNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told first. Then this button turns color8 with its
                        // selected _s icon, and the time button returns to gray with its normal _n
                        // icon. The selection exists only in these views; binding neither restores
                        // nor resets it.
                        mOnItemClickListener.onItemClick(holder.mTextViewPlayerNumber, ORDERBY_TYPE_PLAYER_NUMBE);
                        holder.mTextViewPlayerNumber.setTextColor(mContext.getResources().getColor(R.color.color8));
                        if(!StringUtil.isBlank(orderType) && orderType.equals("score")) {
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable._3d_list_icon_score_s);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            holder.mTextViewPlayerNumber.setCompoundDrawables(img_off, null, null, null);
                        }else{
                            Drawable img_off = mContext.getResources().getDrawable(R.drawable._3d_list_icon_popular_s);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            holder.mTextViewPlayerNumber.setCompoundDrawables(img_off, null, null, null);
                        }

                        holder.mTextViewNewShelves.setTextColor(mContext.getResources().getColor(R.color.gray));
                        Drawable img_on = mContext.getResources().getDrawable(R.drawable._3d_list_icon_update_n);
                        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                        holder.mTextViewNewShelves.setCompoundDrawables(img_on, null, null, null);
                    }
                });
                holder.mTextViewNewShelves.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the other button: it reports ORDERBY_TYPE_TIME, highlights the
                        // time button and returns the player-number button to gray with its normal
                        // score or popular icon.
                        mOnItemClickListener.onItemClick(holder.mTextViewNewShelves, ORDERBY_TYPE_TIME);
                        holder.mTextViewNewShelves.setTextColor(mContext.getResources().getColor(R.color.color8));
                        Drawable img_off = mContext.getResources().getDrawable(R.drawable._3d_list_icon_update_s);
                        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                        holder.mTextViewNewShelves.setCompoundDrawables(img_off, null, null, null);
                        holder.mTextViewPlayerNumber.setTextColor(mContext.getResources().getColor(R.color.gray));
                        if(!StringUtil.isBlank(orderType) && orderType.equals("score")) {
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable._3d_list_icon_score_n);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            holder.mTextViewPlayerNumber.setCompoundDrawables(img_on, null, null, null);//只放左边
                        }else{
                            Drawable img_on = mContext.getResources().getDrawable(R.drawable._3d_list_icon_popular_n);
                            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
                            holder.mTextViewPlayerNumber.setCompoundDrawables(img_on, null, null, null);//只放左边
                        }
                    }
                });
            }
        }

    }

    /**
     * The adapter always supplies exactly one header row.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
