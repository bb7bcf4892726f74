/*
 * Shows a full-screen dialog where the viewer buys or renews a guard for a live anchor, using the
 * anchor's name, avatar and level from the arguments and the seed balance, seed price, guard time
 * and rule image fetched from the server on every resume. Button clicks check the fetched balance
 * against the price, confirm, and hand the purchase to the host activity's LiveCallback. The
 * result comes back through applyShouHu, which switches to the success layout and adds 30 days to
 * the shown remaining time. The button's text doubles as state: the confirm dialog and click
 * handler branch on it.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.CustomWebViewActivity;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ientitybase.entity.live.LiveShouHuApplyEnity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.router.ClassUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import rx.functions.Action1;

public class LiveShouHuApplyFragment extends BaseFragmentDialog implements LiveDialogListener {
    public static final String TAG_NAME = "live_shouhu_apply_dialog";
    private Activity mActivity;
    private LiveCallback mInteractionCallback;
    private LinearLayout mShouHuApply;
    private LinearLayout mShouHuApplyed;
    private Button mButton;
    /**
     * Anchor fields keep these defaults unless the arguments supply them, and must be set before
     * setupToolbar reads them.
     */
    private String mAnchorId = "";
    private String mAnchorNickname = "";
    private String mAnchorAvatar = "";
    private int mAnchorLevel = 1;
    /**
     * Stays empty until the server response arrives, so the title bar's right action does nothing
     * before then.
     */
    private String declarationUrl = "";
    private TextView mUserLevel;
    private TextView mUserName;
    private ImageView mUserHead;
    private TextView mRemainDays;
    private ImageView applyRule;
    private TextView remainSeed;

    /**
     * Read from the host in onCreateView; setupToolbar and showConfirmDialog use it to choose
     * between buying and renewing.
     */
    int mUserAuthority = 0;
    private LinearLayout rechargeNowLayout;
    private TextView applyShouhuSuccess;
    /**
     * Kept in the "剩余N天" or "剩余N小时" form, because applyShouHu parses the number that follows the
     * two-character prefix.
     */
    private String endTime = "剩余0天";
    private ScrollView mScrollView;
    private int guardDay;
    /**
     * Before the response arrives, mSeed 0 is below applySeedCount 1, so an early click only shows
     * the insufficient-seeds toast.
     */
    private int applySeedCount = 1;
    private int mSeed = 0;
    /**
     * Threshold in layout pixels for deciding that the soft keyboard opened or closed.
     */
    private int keyHeight = 100;

    View content;

    public static LiveShouHuApplyFragment newInstance(Bundle args) {
        LiveShouHuApplyFragment fragment = new LiveShouHuApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement LiveCallback; any other host fails here with a
     * ClassCastException instead of failing later on a click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen theme without a title bar, so the dialog covers the whole activity.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * requestWindowFeature 不可少否则出现Activity has leaked window
         * that was originally added here的错误
         * */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.live_shou_hu_apply_fragment, container, false);

        content = view.findViewById(R.id.parent_layout);
        // Hides the navigation bar in immersive mode while the dialog content is shown.
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

        mScrollView = (ScrollView) view.findViewById(R.id.parent_scrollview);

        /**
         * 添加layout大小发生改变监听器
         * */
        content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                // 布局底部上移超过keyHeight，就认为软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

                    // Zero bottoms are skipped, as on the first layout pass. If the bottom moves
                    // up by more than keyHeight, for example from 1920 to 1100 (820 > 100), the
                    // keyboard counts as shown and the scroll view jumps to its end after 10 ms. A
                    // rise of 100 or less does nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_DOWN);//fullScroll可能有延迟此处利用handler解决
                        }
                    }, 10);

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    LogUtil.i("chen", "hei=" + (oldBottom - bottom));
                }
            }
        });

        // Arguments are read before setupToolbar because it fills the header and button text from
        // these fields.
        Bundle args = getArguments();
        if (args != null) {
            mAnchorId = args.getString("anchor_user_id");
            // Authority is fetched only when arguments exist; otherwise it stays 0 and the button
            // keeps its layout text.
            mUserAuthority = mInteractionCallback.getAuthority();
            mAnchorNickname = args.getString("anchor_nickname");
            mAnchorAvatar = args.getString("anchor_avatar");
            mAnchorLevel = args.getInt("anchor_level");
            LogUtil.i("chen", "mUserAuthority1=" + mUserAuthority + " shouhu_end_time=" + endTime);
        }
        setupToolbar(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and the info request repeat on every resume, so the balance is fetched
        // again when the user comes back, for example from the recharge screen.
        LiveObservers.getInstance().register(this);
        requestShouHuInfo(mAnchorId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onResume, so the listener is removed once the view is
        // gone.
        LiveObservers.getInstance().unregister(this);
    }

    private void setupToolbar(final View view) {
        CustomTitlebar mTitlebar = (CustomTitlebar) view.findViewById(R.id.title_bar);
        mTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                int id = view.getId();
                if (id == R.id.iv_left) {
                    // Restores the hidden system bar and transparent status bar on the host window
                    // before the dialog closes.
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                    dismiss();
                } else if (id == R.id.tv_right) {
                    if (!StringUtil.isBlank(declarationUrl)) {
                        CustomWebViewActivity.start(mActivity, declarationUrl, "守护说明");
                    }
                }
            }
        });

        view.findViewById(R.id.recharge_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login screen instead of the recharge center.
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, ClassUtil.getLoginActivityClass()));
                } else {
                    mActivity.startActivity(new Intent(mActivity, LiveUserRechargeCenterActivity.class));
                }
            }
        });

        mShouHuApply = (LinearLayout) view.findViewById(R.id.reply_shou_hu);
        mShouHuApplyed = (LinearLayout) view.findViewById(R.id.replyed_shou_hu);
        applyShouhuSuccess = (TextView) view.findViewById(R.id.apply_shouhu_success);
        rechargeNowLayout = (LinearLayout) view.findViewById(R.id.recharge_now_layout);
        // Hidden while logged out; a successful info response makes it visible again.
        if (!UserConstant.isLogin()) {
            rechargeNowLayout.setVisibility(View.INVISIBLE);
        }
        mUserLevel = (TextView) view.findViewById(R.id.user_level);
        mUserLevel.setText(mAnchorLevel + "");
        // The anchor level picks the badge drawable, and the level number is drawn on top of it.
        mUserLevel.setBackground(mActivity.getResources().getDrawable(UserLevelIcon.getAnchorLevelIcon(mAnchorLevel)));
        mUserName = (TextView) view.findViewById(R.id.user_name);
        mUserName.setText(mAnchorNickname);
        mUserHead = (ImageView) view.findViewById(R.id.user_head);
        ImageLoader.getInstance().displayImage(mAnchorAvatar, mUserHead, LiveImageOptions.getCircleImageOptions(true, true));

        applyRule = (ImageView) view.findViewById(R.id.apply_rule);

        mButton = (Button) view.findViewById(R.id.apply_shou_hu);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("chen", "点击开通守护0" + mButton.getText().toString().trim());
                // The click does anything only when isRequestLogin returns false.
                if (!mInteractionCallback.isRequestLogin()) {
                    // Example: with need_seed 100 and my_seed 80 the toast appears; with 120 the
                    // purchase continues.
                    if (mSeed >= applySeedCount) {
                        // After a successful purchase the text becomes "立即体验", and a click then
                        // calls the host with (true, true) and closes without asking to confirm.
                        if (mButton.getText().toString().trim().equals("立即体验")) {
                            mInteractionCallback.requestApplyShouHu(true, true);
                            dismiss();
                        } else showConfirmDialog();
                    } else {
                        ToastUtil.showToast(AppContext.mContext, "种子数量不足请前往充值");
                    }
                }
            }
        });
        mRemainDays = (TextView) view.findViewById(R.id.remain_days);
        mRemainDays.setVisibility(View.INVISIBLE);
        remainSeed = (TextView) view.findViewById(R.id.remain_seed);
        remainSeed.setText("当前余额 " + mSeed);

        // Users who already hold guard authority see the renew label, which showConfirmDialog maps
        // to a renewal request.
        if (UserAuthority.checkShouhuAuthority(mUserAuthority)) {
            mButton.setText("续时");
        }
    }

    /**
     * Only one of the apply and applied layouts is visible at a time.
     */
    private void showApplyShouHuLayout() {
        mShouHuApply.setVisibility(View.VISIBLE);
        mShouHuApplyed.setVisibility(View.GONE);
    }

    private void showApplyedShouHuLayout() {
        mShouHuApply.setVisibility(View.GONE);
        mShouHuApplyed.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void applyShouHu(boolean isSuccess, boolean isFirstApply, boolean selfApply, int type) {
        // Results flagged as selfApply are ignored here.
        if (selfApply) return;
        if (isSuccess) {
            showApplyedShouHuLayout();
            mButton.setText("立即体验");
            mRemainDays.setVisibility(View.VISIBLE);
            if (isFirstApply) {
                applyShouhuSuccess.setText("恭喜您成为守护");
            } else applyShouhuSuccess.setText("续时成功");

            rechargeNowLayout.setVisibility(View.INVISIBLE);
            // Any parse failure is swallowed, leaving the remaining-days text unchanged.
            try {
                // Example: endTime "剩余12天" gives substring(2, 4) = "12", so the label becomes
                // "剩余42天", the old days plus the 30 just bought.
                if (endTime.contains("天")) {
                    int indexOf = endTime.indexOf("天");
                    String substring = endTime.substring(2, indexOf);
                    int i = Integer.parseInt(substring);
                    mRemainDays.setText("剩余" + (i + 30) + "天");
                } else if (endTime.contains("小时") || StringUtil.isBlank(endTime)) {
                    mRemainDays.setText("剩余30天");
                } else if (StringUtil.isBlank(endTime)) {
                    mRemainDays.setText("剩余30天");
                }
            } catch (Exception e) {

            }
        } else {
            ToastUtil.showToast(AppContext.mContext, "申请守护失败!");
        }
    }

    /**
     * The prompt says renew when the user already has guard authority, and buy otherwise.
     */
    private void showConfirmDialog() {
        String tip = "确认购买守护";
        if (UserAuthority.checkShouhuAuthority(mUserAuthority)) {
            tip = "确认续时守护";
        }
        new CustomIOSDialog.Builder(mActivity).setCancelable(false).setCanceledOnTouchOutside(true).setMessage(tip).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The request sent depends on the button text: "开通守护" sends (true, false) and "续时"
                // sends (false, false). Any other text only closes the dialog.
                if (mButton.getText().toString().trim().equals("开通守护")) {
                    mInteractionCallback.requestApplyShouHu(true, false);
                } else if (mButton.getText().toString().trim().equals("续时")) {
                    mInteractionCallback.requestApplyShouHu(false, false);
                }
                dialogInterface.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    private void requestShouHuInfo(String mAnchorId) {
        // The anchor, user and session ids identify whose balance and guard time the server
        // returns.
        HashMap params = new HashMap<>();
        params.put("anchorid", mAnchorId);
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());

        LiveHttpRequest.instance().requestApplyShouHu(params, new Action1<RetrofitResponse<LiveShouHuApplyEnity>>() {
            @Override
            public void call(RetrofitResponse<LiveShouHuApplyEnity> enity) {
                // A null response or any status other than 200 leaves the current fields and views
                // as they are.
                if (enity == null || enity.getHeader().getRetStatus() != 200) {
                    LogUtil.e("@live&Bobo", " response is null or other error");
                    return;
                }
                final LiveShouHuApplyEnity body = enity.getBody();
                if (body != null) {
                    // Shown on every successful response, including the case where setupToolbar
                    // hid it for a logged-out user.
                    rechargeNowLayout.setVisibility(View.VISIBLE);
                    declarationUrl = body.getUrl();
                    endTime = body.getGuard_time();
                    guardDay = body.getGuard_day();
                    // Without a server time the label is hidden, and endTime becomes an hour value
                    // so a later success shows 30 days.
                    if (StringUtil.isBlank(endTime)) {
                        mRemainDays.setVisibility(View.INVISIBLE);
                        endTime = "剩余0小时";
                    } else {
                        mRemainDays.setVisibility(View.VISIBLE);
                        mRemainDays.setText(endTime);
                    }

                    // The price and balance used by the click check are replaced on each response.
                    applySeedCount = body.getNeed_seed();
                    mSeed = body.getMy_seed();
                    remainSeed.setText("当前余额 " + mSeed);
                    if (!StringUtil.isBlank(body.getImage()))
                        ImageLoader.getInstance().displayImage(body.getImage(), applyRule);
                }
            }
        }, this);
    }

    @Override
    public void update(LiveBundle bundle) {

    }
}
