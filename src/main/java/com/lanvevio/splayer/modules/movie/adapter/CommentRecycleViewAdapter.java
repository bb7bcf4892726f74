/*
 * Shows a movie's comment list, where each row is a hot header, a newest header or a comment, as
 * chosen by that entity's own view type. Binding fills a comment row with its user, text, time,
 * like state and attached replies. It also wires click handlers that report back through
 * OnItemClickListener, while a like is applied to the row and the entity right away. Each handler
 * finds its comment through dataIndex, which turns the holder's current adapter position into a
 * data index using the offset saved by onBindViewHolderWithOffset. The LayoutHelper passed in is
 * handed back unchanged from onCreateLayoutHelper.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.CommentEntity;
import com.lanvevio.ientitybase.entity.ReplyEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.HomeDelegateAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区列表
 */
public class CommentRecycleViewAdapter extends HomeDelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    /**
     * getItemViewType takes these codes straight from CommentEntity.getViewType, so the data list
     * itself carries the hot and newest header rows among the comments. Any other code makes
     * onCreateViewHolder return null.
     */
    public final static int VIEW_ITEM = 1;//普通评论item
    public final static int HOT_ITEM = 2;//热门排序
    public final static int NEW_ITEM = 3;//最新排序
    /**
     * The constructor replaces this list with the caller's list, so the adapter and the caller
     * share one list and must agree on its contents.
     */
    private List<CommentEntity> data = new ArrayList<>();//总的数据集
    private Context context;
    private OnItemClickListener mListener;
    private LayoutHelper mLayoutHelper;
    private int rowsAbove;//排在本列表之前的行（影片详情页的头部），holder 的位置减去它才是 data 里的下标

    /**
     * Passes a null LayoutHelper, which onCreateLayoutHelper then returns as is.
     */
    public CommentRecycleViewAdapter(Context context, List<CommentEntity> mData) {
        this(context, mData, null);
    }

    public CommentRecycleViewAdapter(Context context, List<CommentEntity> mData, LayoutHelper layoutHelper) {
        this.context = context;
        this.data = mData;
        this.mLayoutHelper = layoutHelper;
    }
    /**
     * Without a listener, a like click changes nothing, and the reply, more-replies and report
     * actions do nothing beyond closing the menu.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 给item绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only comment rows are bound, so hot and newest header rows keep their inflated layout
        // untouched.
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    /**
     * Inflates one of three layouts by view type, and header types get holders with no fields.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemViewHolder = null;
        View view = null;
        switch (viewType) {
            case VIEW_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
                itemViewHolder = new ItemViewHolder(view);
                break;
            case HOT_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_hot_item, parent, false);
                itemViewHolder = new HotViewHolder(view);
                break;
            case NEW_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_new_item, parent, false);
                itemViewHolder = new NewViewHolder(view);
                break;
            default:
                break;
        }
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        // Subtracting the local position from offsetTotal gives the count of rows before this
        // list. That count goes into a single field shared by all holders, and every call rewrites
        // it. Example: local position 2 bound at offsetTotal 5 gives rowsAbove 3.
        rowsAbove = offsetTotal - position;
    }

    /** The row's current index in data: rows inserted above since the bind have moved it. */
    private int dataIndex(RecyclerView.ViewHolder holder) {
        // Example: with rowsAbove 3, a holder now at adapter position 6 maps to data index 3.
        // Click handlers call this when the click happens instead of using the position captured
        // at bind time.
        return holder.getAdapterPosition() - rowsAbove;
    }

    /**
     * 评论item子布局绑定数据
     */
    private void bindItemViewHolder(final ItemViewHolder viewHolder, final int position) {

        // A null comment or null user info collapses the row and stops binding here, because the
        // steps below read the user info without checking it.
        if(data.get(position)!=null&&data.get(position).getUserInfo()!=null){
            viewHolder.parentLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.parentLayout.setVisibility(View.GONE);
            return;
        }
        PhoneNumberUtils.setUserName(data.get(position).getUserInfo().getNickname(), viewHolder.name);
        // A reported comment shows a fixed notice in a different colour, with the error icon in
        // place of its text.
        if(!data.get(position).isReported()){//正常显示
            viewHolder.content.setText(StringUtil.replaceBlank(data.get(position).getContent()));
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.v4_color4));
            viewHolder.commentError.setVisibility(View.GONE);
        }else{//审核失败
            viewHolder.content.setText(context.getResources().getString(R.string.comment_error));
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.v4_color3));
            viewHolder.commentError.setVisibility(View.VISIBLE);
        }
        viewHolder.time.setText(TimeUtil.converTimeName(data.get(position).getAddtime()));
        viewHolder.vipMedal.setVisibility(data.get(position).getUserInfo().isIsbobovip()?View.VISIBLE:View.GONE);
        // The VIP medal opens the exchange center when the user is signed in, and the login screen
        // otherwise.
        viewHolder.vipMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(UserConstant.isLogin()){
                   context.startActivity(new Intent(context, ExchangeCenterActivity.class));
               }else{
                   context.startActivity(new Intent(context, LoginActivity.class));
               }
            }
        });
        String imgUrl = data.get(position).getUserInfo().getAvatar();
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.icon, ImageOptions.getImgHeadImageOptions(true, true));
        // Any exception thrown while showing or wiring the like state is printed, and binding
        // carries on with the reply count.
        try {//用户点赞状态
            if (data.get(position).isAdmired()) {
                viewHolder.replyPraiseIcon.setImageResource(R.drawable.ico_reply_good_focous);
                viewHolder.replyPraiseNum.setTextColor(context.getResources().getColor(R.color.color8));
            } else {
                viewHolder.replyPraiseIcon.setImageResource(R.drawable.ico_reply_good);
                viewHolder.replyPraiseNum.setTextColor(context.getResources().getColor(R.color.gray));
            }
           // A count of zero or less leaves the number blank rather than showing 0.
           if (data.get(position).getAdmiration() > 0) {//点赞数
                viewHolder.replyPraiseNum.setText("" + data.get(position).getAdmiration());
            } else {
                viewHolder.replyPraiseNum.setText("");
            }
            viewHolder.replyPraiseIcon.setOnClickListener(new View.OnClickListener() {//点赞点击
                @Override
                public void onClick(View v) {
                    // The network check comes first, then the login check, and either one ends the
                    // click before any state changes.
                    if (!NetworkUtils.isNetworkAvailable(context)){
                        ToastUtil.showToast(context.getApplicationContext(), context.getResources().getString(R.string.Network_Diagnostics));
                        return;
                    }
                    if (!UserConstant.isLogin()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    int pos = dataIndex(viewHolder);
                    boolean isAdmired = false;
                    try {
                        isAdmired = data.get(pos).isAdmired();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int zan = data.get(pos).getAdmiration();
                    if (mListener != null) {
                        // The listener gets the like state from before the toggle, and the row and
                        // entity are updated at once without waiting for a result.
                        mListener.onItemPraise(data.get(pos).getId(), isAdmired, pos);
                        // Example: a liked comment with 1 like gets a blank count and admiration
                        // 0, while an unliked one with 5 likes shows 6.
                        if (isAdmired) {//收回点赞
                            viewHolder.replyPraiseIcon.setImageResource(R.drawable.ico_reply_good);
                            if (zan <= 1)
                                viewHolder.replyPraiseNum.setText("");
                            else
                                viewHolder.replyPraiseNum.setText("" + (zan - 1));
                            viewHolder.replyPraiseNum.setTextColor(context.getResources().getColor(R.color.gray));
                            data.get(pos).setAdmiration(zan - 1);
                        } else {//点赞
                            viewHolder.replyPraiseIcon.setImageResource(R.drawable.ico_reply_good_focous);
                            viewHolder.replyPraiseNum.setText("" + (zan + 1));
                            viewHolder.replyPraiseNum.setTextColor(context.getResources().getColor(R.color.color8));
                            data.get(pos).setAdmiration(zan + 1);
                        }
                        data.get(pos).setAdmired(!isAdmired);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero replies leaves the reply count blank.
        if (data.get(position).getReplyTotal() == 0)//回复数
            viewHolder.replyNum.setText("");
        else
            viewHolder.replyNum.setText("" + data.get(position).getReplyTotal());

        // The menu opens for the comment at the row's current index, not the position it was bound
        // at.
        viewHolder.replyMenu.setOnClickListener(new View.OnClickListener() {//回复点击,弹出对话框
            @Override
            public void onClick(View v) {
                int pos = dataIndex(viewHolder);
                showMenu(data.get(pos), pos);
            }
        });

        /**
         * 回复布局
         */
        List<ReplyEntity> reply = data.get(position).getReplies();
        // Old reply rows are removed before new ones are added, because a recycled holder still
        // holds the views of an earlier comment. An empty list only hides the layout.
        if (reply.size() > 0) {
            viewHolder.replyLayout.removeAllViews();
            for (int i = 0; i < reply.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.user_reply_item, null);
                TextView userName = (TextView) view.findViewById(R.id.user_name);
                TextView comment = (TextView) view.findViewById(R.id.reply_comment);
                // When a reply is aimed at a user, it shows as an HTML line that puts that user's
                // nickname in grey after the word for reply. Otherwise the content is shown with
                // blanks replaced.
                if (reply.get(i).getUserReply() != null) {
                    comment.setText(Html.fromHtml("回复<font color='#a3a3a3'>" + reply.get(i).getUserReply().getNickname() + ":</font>" + reply.get(i).getContent()));
                } else {
                    comment.setText(StringUtil.replaceBlank(reply.get(i).getContent()));
                }
                userName.setText(reply.get(i).getUserInfo().getNickname());
                viewHolder.replyLayout.addView(view);
                // Each click handler captures its own reply index, so it picks the same reply from
                // the comment found at click time.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = dataIndex(viewHolder);
                        replyResponse(data.get(pos).getReplies().get(index), pos);
                    }
                });
                // The last reply row gets bottom padding only when no more-replies link follows
                // it, that is, when the total is two or fewer.
                if (i == (reply.size() - 1) && data.get(position).getReplyTotal() <= 2) {
                    comment.setPadding(0, 0, 0, DensityUtil.dp2pxDimen(context, R.dimen.dp8));
                }
            }
            // Above two replies, a link showing the full total is added, for example "更多7条回复" for
            // 7. Clicking it passes the comment id as a string to onMoreResponse.
            if (data.get(position).getReplyTotal() > 2) {
                TextView moreRep = new TextView(context);
                moreRep.setTextColor(context.getResources().getColor(R.color.color8));
                moreRep.setTextSize(12f);
                moreRep.setText("更多" + data.get(position).getReplyTotal() + "条回复");
                int padding = DensityUtil.dp2pxDimen(context, R.dimen.dp8);
                moreRep.setPadding(padding, padding, padding, padding);
                viewHolder.replyLayout.addView(moreRep);
                moreRep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = dataIndex(viewHolder);
                        if (mListener != null)
                            mListener.onMoreResponse("" + data.get(pos).getId(), pos);
                    }
                });
            }
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }

        // Tapping elsewhere on the row asks to reply to the comment, with the touch effect
        // supplied by ClickEffectTouchEvent.
        viewHolder.itemView.setOnTouchListener(new ClickEffectTouchEvent(false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = dataIndex(viewHolder);
                replyComment(data.get(pos), pos);
            }
        });
    }

    /**
     * Forwards to onItemClick, and is used by both the row tap and the menu's reply option.
     */
    private void replyComment(CommentEntity commentEntity, int pos) {
        if (mListener != null)
            mListener.onItemClick(commentEntity, pos);
    }

    private void replyResponse(ReplyEntity replyEntity, int pos) {
        if (mListener != null) {
            // A user can't reply to their own reply: when the signed-in user id matches the reply
            // author's id, a toast appears instead. This check runs only when a listener is set.
            if (UserConstant.getUserId().equals(replyEntity.getUserInfo().getId())) {
                ToastUtil.showToast(AppContext.mContext, "不能回复自己的回复哦");
                return;
            }
            mListener.onItemResponse(replyEntity, pos);
        }
    }

    /**
     * Holds the comment row's views; the outer adapter reads the private fields directly, as Java
     * allows for nested classes.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public ImageView icon;
        public TextView name,content,time;
        public LinearLayout replyLayout;
        public ImageView replyMenu;
        public TextView replyNum;
        private ImageView commentError,replyNumIcon,replyPraiseIcon,vipMedal;//回复数icon，点赞数icon,是否vip
        private TextView replyPraiseNum;//点赞数

        public ItemViewHolder(View view) {
            super(view);
            parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.comment_content);
            commentError = (ImageView) view.findViewById(R.id.comment_error);
            time = (TextView) view.findViewById(R.id.comment_time);
            replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
            replyMenu = (ImageView) view.findViewById(R.id.reply_menu);
            replyNum = (TextView) view.findViewById(R.id.reply_num);
            replyNumIcon = (ImageView) view.findViewById(R.id.reply_num_icon);
            replyPraiseIcon = (ImageView) view.findViewById(R.id.reply_praise);
            replyPraiseNum = (TextView) view.findViewById(R.id.reply_praise_count);
            vipMedal= (ImageView) view.findViewById(R.id.id_iv_medal);
        }
    }

    /**
     * Header holders keep no views, because header rows are never bound.
     */
    private static class HotViewHolder extends RecyclerView.ViewHolder {
        private HotViewHolder(View view) {
            super(view);

        }
    }

    private static class NewViewHolder extends RecyclerView.ViewHolder {
        private NewViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    /**
     * onMoreResponse and onItemReport receive the comment id as a string. onItemPraise receives
     * the like state from before the toggle.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(CommentEntity commentEntity, int position);//评论点击
        void onItemResponse(ReplyEntity replyEntity, int position);//回复点击
        void onMoreResponse(String movieId, int position);//更多回复
        void onItemReport(String movieId, int position);//举报
        void onItemPraise(int commentId,boolean isAdmired,int position); //点赞
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Shows a bottom action sheet at full width, sized to its content. Its reply and report
     * options call the listener for the given comment, and every option closes the dialog.
     */
    public void showMenu(final CommentEntity item, final int position) {//弹出菜单
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reply_menu, null);
        dialog.setContentView(view);
        TextView replyMenu = (TextView) view.findViewById(R.id.menu_reply);
        TextView reportMenu = (TextView) view.findViewById(R.id.menu_report);
        TextView cancleMenu = (TextView) view.findViewById(R.id.menu_cancle);

        replyMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment(item, position);
                dialog.dismiss();
            }
        });

        reportMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemReport("" + item.getId(), position);
                }
                dialog.dismiss();
            }
        });

        cancleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 寻找最新评论pos
     */
    public int findAddNewCommentPos() {
        // Returns the index just after the first newest-header entry, or -1 when there is none.
        // Example: types [HOT, VIEW, VIEW, NEW, VIEW] give 4.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getViewType() == NEW_ITEM) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
