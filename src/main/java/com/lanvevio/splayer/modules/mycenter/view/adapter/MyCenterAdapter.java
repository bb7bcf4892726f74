/*
 * Feeds a profile screen's RecyclerView from a list of group entries, where each entry's own type
 * picks either the profile header card or a row holding a nested vertical list of videos. The
 * header always shows the user of the first entry. It compares that user with the logged-in user
 * to choose between the owner's view (reward balance, manage-works button, profile link) and a
 * visitor's view (follow button, plus a reward button when a shared-preferences flag allows it).
 * Follow and reward taps go to the registered OnClickListener, while other taps start activities
 * directly. The last bound header holder is kept so refreshFansCount can update the fan count
 * without a full rebind.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.BoBoGroupMovieRecommendEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.BoBoGroupAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.PersonalProfileActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UpMasterFollowActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UpMasterFunsActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.UpMasterUploadsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. getItemViewType returns each entry's getType(), so an entry must carry 0 for the
     * header or 1 for a video list to get a holder in onCreateViewHolder.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_LIST = 1;

    private Context mContext;
    private List<BoBoGroupMovieRecommendEntity> mData = new ArrayList<>();
    /**
     * Set in the constructor. In bindListViewHolder it selects the display type given to each
     * wrapped video entry: 5 when true, 2 otherwise.
     */
    private boolean isMyCenter = false;
    /**
     * Re-read from shared preferences on each header bind, and stays false until a read returns
     * "1".
     */
    private boolean isOpenReward = false;

    /**
     * Receives follow and reward taps from the header. It may be null, and then those taps do
     * nothing.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void addFollow(boolean isFollow);
        void reward();
    }

    /**
     * The context starts every activity opened from this adapter. For video rows it is also cast
     * to MyCenterActivity, so it must be one whenever TYPE_LIST entries are present.
     */
    public MyCenterAdapter(Context context, boolean isMyCenter) {
        this.isMyCenter = isMyCenter;
        this.mContext = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later additions or removals in the
     * caller's list are not seen. A null list is ignored, while an empty one clears all rows. The
     * fan count is refreshed on the header already bound before the full rebind is requested.
     */
    public void setmData(List<BoBoGroupMovieRecommendEntity> data) {
        if (data == null) {
            return;
        }
        this.mData.clear();
        this.mData.addAll(data);
        refreshFansCount();
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_TOP:
                viewHolder = new TopViewHolder(LayoutInflater.from(mContext).inflate(R.layout.my_center_top_view_layout, parent, false));
                break;
            case TYPE_LIST:
                viewHolder = new ListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.my_center_list_view_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopViewHolder) {
            bindTopViewHolder((TopViewHolder)holder, position);
        } else if (holder instanceof ListViewHolder) {
            bindListViewHolder((ListViewHolder)holder, position);
        }
    }

    /**
     * Last header holder bound. It is null until the first header bind and is read by
     * refreshFansCount.
     */
    private TopViewHolder mTopViewHolder;

    /**
     * Always reads the user from entry 0, whatever the position. The reward flag is read before
     * the empty check, so it updates even with no data. Without a user the holder keeps whatever
     * it showed before.
     */
    private void bindTopViewHolder(TopViewHolder holder, int position) {
        mTopViewHolder = holder;
        try {
            // Any value other than "1" turns the reward button off. If the read throws, the
            // previous flag value is kept.
            isOpenReward = BoboSp.getSP("com_lanvevio_splayer").getString("key_sp_pkg_name_is_open_reward", "0").equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mData.isEmpty()) {
            return;
        }
        final UserInfoEntity entity = mData.get(0).getUserInfoEntity();
        if (entity == null) {
            return;
        }
        // The owner's view is shown only when someone is logged in and their id equals this user's
        // id. A logged-out viewer always gets the visitor's view.
        boolean isSelf = UserConstant.isLogin() && UserConstant.getUserId().equals(entity.getUserid());
        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.userAvatar, ImageOptions.getIconOptions(true, true));
        holder.userName.setText(entity.getNickname());
        holder.userSignature.setText(entity.getSignture());
        SpannableString followStr = new SpannableString(entity.getFollow() + " 关注");
        // The style span covers only the count. For a follow value of "12" it spans characters 0
        // to 2, leaving the space and the label in the plain style.
        followStr.setSpan(new TextAppearanceSpan(mContext, R.style.MyCenterTextAppearance), 0, entity.getFollow().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.userFollow.setText(followStr);
        // A final copy so the anonymous click listeners below can capture it.
        final boolean finalIsSelf = isSelf;
        holder.userFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpMasterFollowActivity.class);
                // The owner opens their own list using the logged-in user's id and name. Otherwise
                // the shown user's id and name are passed.
                if (finalIsSelf) {
                    intent.putExtra("upmaster_id", UserConstant.getUserId());
                    intent.putExtra("nick_name", UserConstant.getUserName());
                } else {
                    intent.putExtra("upmaster_id", entity.getUserid());
                    intent.putExtra("nick_name", entity.getNickname());
                }
                mContext.startActivity(intent);
            }
        });
        final String fans = "粉丝";
        SpannableString fansStr = new SpannableString(entity.getFans() + " " + fans);
        fansStr.setSpan(new TextAppearanceSpan(mContext, R.style.MyCenterTextAppearance), 0, entity.getFans().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.userFans.setText(fansStr);
        holder.userFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpMasterFunsActivity.class);
                if (finalIsSelf) {
                    intent.putExtra("upmaster_id", UserConstant.getUserId());
                    intent.putExtra("nick_name", UserConstant.getUserName());
                } else {
                    intent.putExtra("upmaster_id", entity.getUserid());
                    intent.putExtra("nick_name", entity.getNickname());
                }
                mContext.startActivity(intent);
            }
        });
        if (isSelf) {
            holder.userReward.setVisibility(View.VISIBLE);
            holder.coinDivider.setVisibility(View.VISIBLE);
            // Coins are held in hundredths: 250 becomes 2.5 and shows as "2.50", and 5 shows as
            // "0.05". An exact zero is shortened to "0".
            String strTip = new DecimalFormat("0.00").format(entity.getCoins() / 100f);
            if (strTip.equals("0.00")) {
                strTip = "0";
            }
            SpannableString coinStr = new SpannableString(strTip + " 赏金");
            coinStr.setSpan(new TextAppearanceSpan(mContext, R.style.MyCenterTextAppearance), 0, strTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.userReward.setText(coinStr);

            holder.workTitle.setText("我的作品");
            holder.btnMyWork.setVisibility(View.VISIBLE);
            holder.btnFollow.setVisibility(View.GONE);
            holder.btnReward.setVisibility(View.GONE);
            holder.personalDetail.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden balance and divider still take up their
            // space in the header layout.
            holder.userReward.setVisibility(View.INVISIBLE);
            holder.coinDivider.setVisibility(View.INVISIBLE);

            holder.workTitle.setText("TA的作品");
            holder.btnMyWork.setVisibility(View.INVISIBLE);
            holder.btnFollow.setVisibility(View.VISIBLE);
            if (isOpenReward) {
                holder.btnReward.setVisibility(View.VISIBLE);
            } else {
                holder.btnReward.setVisibility(View.GONE);
            }
            holder.personalDetail.setVisibility(View.GONE);

            // The followed drawable is shown only to a logged-in visitor who already follows this
            // user. Logged-out viewers always see the unfollowed state.
            if (UserConstant.isLogin()) {
                if (entity.isfollow()) {
                    holder.btnFollow.setBackgroundResource(R.drawable.bo_btn_attention_line_s);
                } else {
                    holder.btnFollow.setBackgroundResource(R.drawable.bo_btn_attention_line_n);
                }
            } else {
                holder.btnFollow.setBackgroundResource(R.drawable.bo_btn_attention_line_n);
            }
          }
        // Listeners are attached in both views, including to buttons hidden in the current one.
        setClickEvent(holder, entity);
    }

    /**
     * Updates only the fans label of the last bound header from entry 0, so a changed fan count
     * shows without rebinding. It does nothing before the first header bind or when there is no
     * data. Entry 0 must hold a user here, since it is read without a null check.
     */
    public void refreshFansCount() {
        if (mTopViewHolder == null|| mData.isEmpty()) {
            return;
        }
        LogUtil.i("sheng", "refreshFansCount    FANS = " + mData.get(0).getUserInfoEntity().getFans());
        SpannableString fansStr = new SpannableString(mData.get(0).getUserInfoEntity().getFans() + " " + "粉丝");
        fansStr.setSpan(new TextAppearanceSpan(mContext, R.style.MyCenterTextAppearance), 0, mData.get(0).getUserInfoEntity().getFans().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTopViewHolder.userFans.setText(fansStr);
    }

    private void setClickEvent(TopViewHolder holder, final UserInfoEntity entity) {
        holder.personalDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PersonalProfileActivity.class));
            }
        });
        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the opposite of the follow state captured at bind time: a followed
                    // user yields false and an unfollowed one true. The listener performs the
                    // change, and the button drawable only changes on a later bind.
                    listener.addFollow(!entity.isfollow());
                }
            }
        });
        holder.btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reward();
                }
            }
        });
        holder.btnMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, UpMasterUploadsActivity.class));
            }
        });
    }

    /**
     * Rebuilds the nested list on every bind by wrapping each video of this entry in a new group
     * entry and handing them to a fresh BoBoGroupAdapter. An entry without a video list leaves the
     * holder's previous nested adapter in place.
     */
    private void bindListViewHolder(ListViewHolder holder, int position) {
        final List<RecommendEntity> data = mData.get(position).getVideoList();
        if (data == null) {
            return;
        }
        LogUtil.i("MyCenter", "data.size = " + data.size());
        final List<BoBoGroupMovieRecommendEntity> resultList = new ArrayList<>();
        for (int i = 0; i < data.size(); i ++) {
            resultList.add(new BoBoGroupMovieRecommendEntity(data.get(i), (isMyCenter ? 5 : 2)));
        }
        // The context is passed twice as MyCenterActivity. Any other context type throws
        // ClassCastException here.
        BoBoGroupAdapter adapter = new BoBoGroupAdapter((MyCenterActivity)mContext,(MyCenterActivity)mContext);
        adapter.setData(resultList);
        holder.mRecyclerView.setFocusableInTouchMode(false);
        holder.mRecyclerView.requestFocus();
        // A new vertical layout manager and adapter are set on each bind, replacing whatever a
        // recycled holder had.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext, LinearLayoutManager.VERTICAL, false));
        holder.mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * Holds the header views, looked up once per inflated layout and then reused across binds.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private CustomShapeImageView userAvatar;
        private TextView userSignature;
        private TextView userFollow;
        private TextView userFans;
        private TextView userReward;
        private View coinDivider;
        private TextView workTitle;
        private Button btnFollow;
        private ImageView btnReward;
        private TextView personalDetail;
        private TextView btnMyWork;
        public TopViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name);
            userAvatar = (CustomShapeImageView) view.findViewById(R.id.user_avatar);
            userSignature = (TextView) view.findViewById(R.id.user_desc);
            userFollow = (TextView) view.findViewById(R.id.follow_up_num);
            userFans = (TextView) view.findViewById(R.id.fans_num);
            userReward = (TextView) view.findViewById(R.id.coin_num);
            coinDivider = view.findViewById(R.id.coin_divider);
            workTitle = (TextView) view.findViewById(R.id.title);
            btnFollow = (Button) view.findViewById(R.id.follow_up);
            btnReward = (ImageView) view.findViewById(R.id.reward_button);
            personalDetail = (TextView) view.findViewById(R.id.person_detail);
            btnMyWork = (TextView) view.findViewById(R.id.manage_my_work);
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        public ListViewHolder(View view) {
            super(view);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        }
    }
}
