/*
 * Shows a full-screen dialog that lists the live room's online members, taken from the host
 * activity, which must implement LiveCallback. onAttach keeps the activity and casts it,
 * onCreateView sets up a RecyclerView with the inner adapter, and onActivityCreated builds the
 * list only on first creation. loadDate reads the guard name and anchor id from the arguments,
 * scans at most 40 members, refreshes the current user's entry from UserConstant and the host's
 * authority, places it by that authority, and hands the list to the adapter. Each row shows
 * avatar, nickname, a level badge, an optional guard tag and an optional medal.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObserver;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveOnlineAudienceListDialog extends BaseFragmentDialog implements LiveObserver {

    public static final String  TAG_NAME         = "LiveOnlineAudienceListDialog";
    OnlineAudienceAdapter mAudienceAdapter;
    RecyclerView          mRecyclerView;
    /**
     * The adapter receives this same list object in loadDate, so clearing or changing it changes
     * what the adapter reads.
     */
    List<BoboChatroomMember> mMemberList = new ArrayList<>();
    LiveCallback mInteractionCallback;
    Activity             mActivity;
    String               mGuardName;
    String               mAnchorId;


    public static LiveOnlineAudienceListDialog newInstance(Bundle argument) {
        LiveOnlineAudienceListDialog fragment = new LiveOnlineAudienceListDialog();
        fragment.setArguments(argument);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // A host that is not a LiveCallback fails here with a ClassCastException naming the
            // activity.
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ChatFragmentCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_online_audience_fragment_dialog, container);
        // Read once and captured by the close handler.
        final boolean isSuperBig=BoboSp.getSP("sp_bobo_user_info").getBoolean("key_sp_live_super_big_screen", false);
        if(!isSuperBig){
            view.setSystemUiVisibility(2050);
        }
        view.findViewById(R.id.id_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissing, the host window's bars are reset unless in super-big-screen
                // mode.
                dismiss();
                if (!isSuperBig) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                }
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        // Rows use LinearLayoutManagerWrapper, a vertical list from a LinearLayoutManager
        // subclass.
        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(mActivity);
        mRecyclerView.setLayoutManager(layoutManagerWrapper);

        mAudienceAdapter = new OnlineAudienceAdapter(mActivity);
        mRecyclerView.setAdapter(mAudienceAdapter);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On re-creation the list is not rebuilt here, so the new adapter starts with no list and
        // a count of 0.
        if (savedInstanceState == null) {
            loadDate();
        }
    }

    /**
     * Expects arguments to be set, as newInstance does, since getArguments() is used without a
     * null check.
     */
    private void loadDate() {
        Bundle argument = getArguments();
        mGuardName = argument.getString("anchor_guard_name");
        mAnchorId = argument.getString("anchor_user_id");

        mAudienceAdapter.setGuardName(mGuardName);

        BoboChatroomMember guardAudience=null;

        List<BoboChatroomMember> members = mInteractionCallback.getBoboChatMemberList();
        // With no members it returns before the adapter gets a list, leaving the adapter with no
        // list.
        if (null == members || members.isEmpty()) {
            LogUtil.w("Bobo", "members is empty");
            return;
        }
        boolean isLogin = UserConstant.isLogin();
        boolean isMedal = UserConstant.getMedal();
        String   userId  = UserConstant.getUserId();
        mMemberList.clear();
        int size = members.size();
        // Only the first 40 host members are scanned; for 55 members, indexes 0 to 39 are read.
        if(size>=40){
            size=40;
        }
        int memberSize=0;
        for (int i = 0; i < size; i++) {
                BoboChatroomMember chatroomMember =members.get(i);
            // A null entry ends the scan, so members after it are dropped.
            if (null == chatroomMember) {
                break;
            }
            // This counts guard-authority members other than the current user among those scanned,
            // and the count becomes the insert index for a non-guard current user.
            if(UserAuthority.checkShouhuAuthority(chatroomMember.getAuthority())&&!(isLogin && chatroomMember.getUserid().equals(userId))) {
                memberSize++;
            }
            // The current user's entry is overwritten with local values: medal flag, host
            // authority, name and avatar.
            if (isLogin && chatroomMember.getUserid().equals(userId)) {
                chatroomMember.setMedal(isMedal);
                chatroomMember.setAuthority(mInteractionCallback.getAuthority());
                chatroomMember.setNickname(UserConstant.getUserName());
                chatroomMember.setAvatar(UserConstant.getUserAvatarUrl());
                // A current user with guard authority goes to the top; otherwise it is held back
                // and inserted after the loop.
                if(UserAuthority.checkShouhuAuthority(mInteractionCallback.getAuthority())){
                    mMemberList.add(0,chatroomMember);
                }else {
                    guardAudience=chatroomMember;
                }
            }else {
                mMemberList.add(chatroomMember);
            }
            LogUtil.d("chen","members name"+chatroomMember.getNickname() + " authority="+ chatroomMember.getAuthority()+" level="+ chatroomMember.getLevel()+" id="+ chatroomMember.getUserid() );
        }
        // Example: scanned A (guard), B (guard), the current user (not guard), C gives memberSize
        // 2 and a list of A, B, C, so the user is inserted at index 2 and ends up as A, B, user,
        // C.
        if(guardAudience!=null&&!UserAuthority.checkShouhuAuthority(mInteractionCallback.getAuthority())&&isLogin){
            mMemberList.add(memberSize,guardAudience);
        }

        mAudienceAdapter.setOnlineAudienceList(mMemberList);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    /**
     * LiveBundle updates do not change this list; it is built only in loadDate.
     */
    @Override
    public void update(LiveBundle bundle) {
    }

    /**
     * Binds member rows; the list and guard name are pushed in by the dialog, and setGuardName
     * should come first because binding reads guardName.
     */
    private static class OnlineAudienceAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<BoboChatroomMember> mMemberList;
        Context        mContext;
        String guardName;

        public OnlineAudienceAdapter(Context context) {
            mContext = context;
        }

        public void setOnlineAudienceList(List<BoboChatroomMember> list) {
            this.mMemberList = list;
            notifyDataSetChanged();
        }

        public void setGuardName(String guardName) {
            this.guardName = guardName;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View view = inflate.inflate(R.layout.live_online_audience_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads mMemberList directly; a null list never reaches here because getItemCount then
            // returns 0.
            BoboChatroomMember chatroomMember = mMemberList.get(position);

            ImageLoader.getInstance().displayImage(chatroomMember.getAvatar(), holder.mImageAvatar, LiveImageOptions.getHeadImageOptions(true, false));
            holder.mTextName.setText(chatroomMember.getNickname() + "");

            int level = chatroomMember.getLevel();
            int levelIcon = UserLevelIcon.getUserLevelIcon(level);

            // The right padding is half of dp10, or half of dp6 from level 10 up; for level 12 the
            // badge gets dp6 / 2.
            int padding =mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
            if (level >= 10) {
                padding=mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
            }
            holder.mTextLevel.setPadding(0, 0, padding / 2, 0);
            holder.mTextLevel.setBackground(mContext.getResources().getDrawable(levelIcon));
            // Levels below 1 get no number, and the tourist drawable replaces the level icon set
            // above.
            if (level >= 1) {
                holder.mTextLevel.setText(chatroomMember.getLevel() + "");
            } else {
                holder.mTextLevel.setText("");
                holder.mTextLevel.setBackground(mContext.getResources().getDrawable(R.drawable.live_ico_lv_tourist));
            }


            // 是否设置了守护
            if (UserAuthority.checkTextColorAuthority(chatroomMember.getAuthority())&&!chatroomMember.getNickname().contains("游客")&&!StringUtil.isBlank(guardName)) {
                LogUtil.i("chen","getAuthority="+chatroomMember.getAuthority());
                holder.mGuardParent.setVisibility(View.VISIBLE);
                // 设置守护名,限制为3个字
                if (guardName.length() > 3) {    // 截取3个字
                    // Example: a four-character name becomes its first three characters. The
                    // shortened value is stored back in guardName, so later rows reuse it.
                    guardName = guardName.substring(0, 3);
                }
                holder.mShouhu.setText(guardName);
            } else {
                holder.mGuardParent.setVisibility(View.GONE);
            }


            if (chatroomMember.isMedal()) {
                holder.mImageMedal.setVisibility(View.VISIBLE);
                // The medal icon shows a toast when tapped. Rows without a medal hide it, so
                // recycled rows do not keep an old medal.
                holder.mImageMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.live_show_medal));
                    }
                });
            } else {
                holder.mImageMedal.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setOnlineAudienceList has been called.
            return mMemberList == null ? 0 : mMemberList.size();
        }
    }

    /**
     * Finds each row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageAvatar;
        TextView  mTextName;
        TextView  mTextLevel;
        ImageView mImageMedal;
        TextView  mShouhu;
        LinearLayout mGuardParent;

        /**
         * The guard tag's text view and its LinearLayout parent are kept apart, because binding
         * hides or shows the whole parent.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mImageAvatar = (ImageView) itemView.findViewById(R.id.id_img_avatar);
            mTextName = (TextView) itemView.findViewById(R.id.id_user_name);
            mTextLevel = (TextView) itemView.findViewById(R.id.id_text_user_level);
            mImageMedal = (ImageView) itemView.findViewById(R.id.id_user_medal);
            mShouhu = (TextView) itemView.findViewById(R.id.id_shouhu);
            mGuardParent = (LinearLayout) itemView.findViewById(R.id.guard_parent);

        }
    }
}
