/*
 * Shows an anchor's profile card in a full-screen, transparent, undimmed dialog. Name, ID, avatar
 * and level come from the fragment arguments, while counts and follow state come from the host
 * activity's LiveBundle through LiveCallback, which the activity must implement. While resumed,
 * the dialog registers with LiveObservers and asks the callback to re-query follow state and
 * anchor info, so update() can refresh the follow label, counts, level badge and experience bar.
 * Its buttons close the dialog, open a bottom report sheet, toggle follow through the callback, or
 * hand off to the parent chat fragment's gift dialog.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObserver;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.util.ProgressBarColorUtil;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveAnchorDetailsFragmentDialog extends BaseFragmentDialog implements LiveObserver {

    /**
     * Set in onAttach and used for inflation, strings, resources and the host window, so every use
     * assumes the fragment is attached.
     */
    Activity mActivity;
    /**
     * The attached activity cast to LiveCallback; it supplies the LiveBundle and carries out the
     * follow, report and query requests.
     */
    LiveCallback mInteractionCallback;
    public static final String TAG_NAME = "live_anchor_details_dialog";
    String mRoomId = "";
    String mAnchorId = "";
    String mAnchorNickname = "";
    String mAnchorAvatar;
    /**
     * Taken from the arguments and used only to pick the level text padding; the number shown in
     * the badge is set by update().
     */
    int mLevel;
    /** 主播头像 **/
    ImageView mImgViewAnchorAvatar;
    /** 主播名称 **/
    TextView mTextAnchorName;
    /** 用户等级 */
    TextView mTvLevel;
    /** 主播ID **/
    TextView mTextAnchorId;
    /** 粉丝数 **/
    TextView mTextFansNum;
    /** 种子数 **/
    TextView mTextSeedNum;
    /** 阳光值 **/
    TextView mTextSunshineValue;
    /** 关注 **/
    TextView mTextFollow;
    /** 用户等级进度条 */
    ProgressBar mProgressBarUserLevel;

    /**
     * onCreateView reads the arguments without a null check, so callers must pass a bundle,
     * normally holding "room_id", "anchor_user_id", "anchor_nickname", "anchor_avatar" and
     * "anchor_level".
     */
    public static LiveAnchorDetailsFragmentDialog newInstance(Bundle bundle) {
        LiveAnchorDetailsFragmentDialog fragmentDialog = new LiveAnchorDetailsFragmentDialog();
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The cast fails at attach time when the activity does not implement LiveCallback, rather
        // than at the first callback use.
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added to the dialog, which is why
        // it comes before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_anchor_details_dialog, container);
        // The flag is kept final so the close listener can decide from it whether to restore the
        // activity's system bars.
        final boolean isSuperBig = BoboSp.getSP("sp_bobo_user_info").getBoolean("key_sp_live_super_big_screen", false);
        if (!isSuperBig) {
            view.setSystemUiVisibility(2050);
        }
        Bundle bundle = getArguments();
        mRoomId = bundle.getString("room_id", "");
        mAnchorId = bundle.getString("anchor_user_id", "");
        mAnchorNickname = bundle.getString("anchor_nickname", "");
        mAnchorAvatar = bundle.getString("anchor_avatar", "");
        mLevel = bundle.getInt("anchor_level", 0);
        // init component
        mImgViewAnchorAvatar = (ImageView) view.findViewById(R.id.id_anchor_avatar);
        mTextAnchorName = (TextView) view.findViewById(R.id.id_anchor_name);
        mTvLevel = (TextView) view.findViewById(R.id.id_text_user_level);
        mTextAnchorId = (TextView) view.findViewById(R.id.id_text_anchor_id);
        mTextFansNum = (TextView) view.findViewById(R.id.id_live_fans_num);
        mTextSeedNum = (TextView) view.findViewById(R.id.id_live_seed_num);
        mTextSunshineValue = (TextView) view.findViewById(R.id.id_sunshine_value);
        mTextFollow = (TextView) view.findViewById(R.id.id_text_follow);
        mProgressBarUserLevel = (ProgressBar) view.findViewById(R.id.id_progress_experience);

        ImageLoader.getInstance().displayImage(mAnchorAvatar, mImgViewAnchorAvatar,
                LiveImageOptions.getCircleImageOptions(true, false));
        mTextAnchorName.setText(mAnchorNickname);
        mTextAnchorId.setText("ID:" + mAnchorId);
        // The follow listener reads isAnchorFollowed from this captured object when it is clicked,
        // not from the bundle later passed to update().
        final LiveBundle liveBundle = mInteractionCallback.getLiveBundle();
        // The initial fan count is shown raw, and update() later replaces it with the
        // FomatsUtils-formatted value.
        mTextFansNum.setText("" + liveBundle.anchorFansTotal);

        if (liveBundle.isAnchorFollowed) {
            mTextFollow.setText(mActivity.getString(R.string.followed));
        } else {
            mTextFollow.setText(mActivity.getString(R.string.follow));
        }

        int userLevel = mLevel;
        int userLeftPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp10);
        // Two-digit levels get less padding: level 12 uses dp6, so the right padding is dp6 / 2,
        // while level 9 gets dp10 / 2. Integer division rounds odd pixel values down.
        if (userLevel >= 10) {
            userLeftPadding = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp6);
        }
        mTvLevel.setPadding(0, 0, userLeftPadding / 2, 0);

        mTextSeedNum.setText("" + liveBundle.anchorSeedNum);
        mTextSunshineValue.setText("" + liveBundle.anchorSunshineNum);
        View closeDialog = view.findViewById(R.id.id_close_dialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before closing, the activity window returns to hidden system bars with a
                // transparent status bar, except in super-big-screen mode.
                if (!isSuperBig) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());// 状态栏透明
                }
                dismiss();
            }
        });

// 弹出举报列表
        View reportList = view.findViewById(R.id.id_inform_against);
        reportList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report sheet is a separate Dialog built on mActivity, so it still appears
                // after this dialog is dismissed.
                dismiss();
                showReportList();
            }
        });

        mTextFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the callback returns true, the click stops here and no follow request is
                // sent.
                if (mInteractionCallback.isRequestLogin()) {
                    return;
                }
                if (liveBundle.isAnchorFollowed) {
                    mInteractionCallback.requestDelFollow(mAnchorId);
                } else {
                    mInteractionCallback.requestAddFollow(mAnchorId);
                }
            }
        });

        view.findViewById(R.id.id_layout_to_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only LiveChatFragment and LiveGameChatFragment parents open the gift dialog;
                // under any other parent the click just dismisses.
                if (getParentFragment() instanceof LiveChatFragment) {
                    ((LiveChatFragment) getParentFragment()).showGiftDialog();
                } else if (getParentFragment() instanceof LiveGameChatFragment) {
                    ((LiveGameChatFragment) getParentFragment()).showGiftDialog();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so update() touches the views only
        // while this fragment is in the foreground.
        LiveObservers.getInstance().register(this);
        // Both queries are sent after registering, so the results that arrive through
        // LiveObservers reach update().
        mInteractionCallback.requestIsFollow(mAnchorId); // 再次查询关注状态，信息更新
        mInteractionCallback.queryAnchorInfo(mAnchorId);
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called through LiveObservers with fresh anchor data, and it rewrites every displayed count
     * plus the follow label, progress colour and level badge.
     */
    @Override
    public void update(LiveBundle liveBundle) {
        if (liveBundle.isAnchorFollowed) {
            mTextFollow.setText(mActivity.getString(R.string.followed));
        } else {
            mTextFollow.setText(mActivity.getString(R.string.follow));
        }
        mTextFansNum.setText(FomatsUtils.formatCount(mActivity, liveBundle.anchorFansTotal));
        mTextSeedNum.setText("" + liveBundle.anchorSeedNum);
        mTextSunshineValue.setText("" + liveBundle.anchorSunshineNum);

        int anchorLevel = liveBundle.anchorLevel;
        int anchorLevelIcon = UserLevelIcon.getAnchorLevelIcon(anchorLevel);
        int anchorLevelColor = UserLevelIcon.getAnchorLevelColor(anchorLevel);
        // When getAnchorLevelColor returns -1, the bar keeps its current tint.
        if (anchorLevelColor != -1) {
            ProgressBarColorUtil.setProgressBarColor(mActivity, mProgressBarUserLevel, anchorLevelColor);
        }

        // The bar runs on a 0–100 scale, so anchorExperienceRatio is read as a percentage and cast
        // to int before it is shown.
        mProgressBarUserLevel.setMax(100);
        mProgressBarUserLevel.setProgress((int) liveBundle.anchorExperienceRatio);

        // A level of 0 or below leaves the badge text and background as they were.
        if (liveBundle.anchorLevel > 0) {
            mTvLevel.setText(liveBundle.anchorLevel + "");
            mTvLevel.setBackground(mActivity.getResources().getDrawable(anchorLevelIcon));
        }
    }

    /**
     * Stretches the dialog window to the full screen with no padding, a transparent background and
     * no dimming, and does nothing if the dialog has no window.
     */
    private void setLayout() {
        Window dialogWindow = getDialog().getWindow();
        if(null == dialogWindow) return;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 说明：弹出举报列表
     */
    public void showReportList() {
        // Each of the five report items sends its own type string, "type1" to "type5", to toReport
        // and then closes the sheet, while cancel only closes it.
        final Dialog dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyleNotDim);
        //获得dialog的view:
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.live_dialog_report_list, null);
        TextView menuReport1 = (TextView) contentView.findViewById(R.id.menu_report1);
        TextView menuReport2 = (TextView) contentView.findViewById(R.id.menu_report2);
        TextView menuReport3 = (TextView) contentView.findViewById(R.id.menu_report3);
        TextView menuReport4 = (TextView) contentView.findViewById(R.id.menu_report4);
        TextView menuReport5 = (TextView) contentView.findViewById(R.id.menu_report5);
        TextView menuCancel = (TextView) contentView.findViewById(R.id.menu_cancle);

        menuReport1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.toReport("type1");
                dialog.dismiss();
            }
        });
        menuReport2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.toReport("type2");
                dialog.dismiss();
            }
        });
        menuReport3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.toReport("type3");
                dialog.dismiss();
            }
        });
        menuReport4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.toReport("type4");
                dialog.dismiss();
            }
        });
        menuReport5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionCallback.toReport("type5");
                dialog.dismiss();
            }
        });
        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with full width and wrapped height makes the sheet sit along the bottom
        // edge at its content height.
        dialogWindow.setGravity(Gravity.BOTTOM);//可以调出从底部滑上来的效果
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();//显示对话框
    }
}
