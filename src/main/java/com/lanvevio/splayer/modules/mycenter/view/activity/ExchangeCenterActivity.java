/*
 * Screen where a logged-in user spends a bean balance on a time-limited VIP entitlement, either
 * activating it or extending it. A list request fills the shared fields (options, ad, expiry text,
 * bean count). The expiry label, one selectable row per option and the banner are then built from
 * those fields. When the list is non-empty, the first row is clicked in code, so a selection and a
 * button label exist. The action button opens login, opens the task centre when beans fall short,
 * or sends an activation request whose result updates expiry and balance and shows a dialog. A
 * login broadcast and onNewIntent both re-run the list request.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.BoboVipExchangeEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ExchangeCenterActivity extends BaseActivity {
    private static final String TAG = "Exchange";
    @BindView(R.id.id_title_bar) CustomTitlebar idTitleBar;
    @BindView(R.id.id_tv_deadline) TextView idTvDeadline;
    @BindView(R.id.id_tv_active) TextView idTvActive;
    @BindView(R.id.id_iv_ad) CustomShapeImageView idIvAd;
    @BindView(R.id.id_layout_banner_ad) RelativeLayout idLayoutBannerAd;
    @BindView(R.id.id_layout_container) LinearLayout mParent;

    /**
     * Null until a list response arrives, and reset to null by onNewIntent; row i in mViewList is
     * built from entry i.
     */
    List<BoboVipExchangeEntity.ListBean> entityList; //兑换项列表
    FeaturedEntity mAdInfo;

    /**各兑换项的Item布局*/
    List<LinearLayout> mViewList;
    /**
     * Set from the first option in renderViews and from the clicked row's tag; requestActiveVip
     * sends it as vipid.
     */
    int mSelectedItemId; // 选中的兑换项id
    /**
     * Compared with mUserBeanCount in refreshPayBtnTxt; stays 0 until a row is clicked.
     */
    int mCost; // 选中的兑换项所需播豆
    /**
     * Server expiry text. Null, empty or "0" is treated as no entitlement, which hides the label
     * and sets isFirstActive.
     */
    String mDeadline;
    int mUserBeanCount = 0;
    /**
     * Written only by refreshDeadline; chooses between the activate and renew wording on the
     * button and in the success dialog.
     */
    boolean isFirstActive = true;
    LoginReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_center);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        ButterKnife.bind(this);

        // Registered before the first request, so a login finished while this screen is open
        // reloads the list with the new user id and session.
        loginReceiver = new LoginReceiver();
        registerReceiver(loginReceiver, new IntentFilter("login_success"));

        requestData();

        idTitleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                if (view.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops the previous list, ad, expiry and option rows before re-requesting, so old rows
        // are not shown while the new response is pending.
        entityList = null;
        mDeadline = "0";
        mAdInfo = null;
        mParent.removeAllViews();
        requestData();
    }

    /**
     * Posts the current user id and session to the list endpoint. The callback ignores a null
     * response or body. Otherwise it overwrites the four shared fields and rebuilds the expiry
     * label, option rows and banner, in that order.
     */
    private void requestData() {
        Map params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        HttpRequest.instance().requestBoboVipList(params,
                new Action1<RetrofitResponse<BoboVipExchangeEntity>>() {
                    @Override
                    public void call(RetrofitResponse<BoboVipExchangeEntity> response) {
                        if (response != null) {
                            if (response.getBody() != null) {
                                mAdInfo = response.getBody().getAds();
                                mDeadline = response.getBody().getVipendtime();
                                entityList = response.getBody().getList();
                                mUserBeanCount = response.getBody().getBeanNum();
                                // When an expiry is present, the label gets a 68dp top margin
                                // before refreshDeadline shows it without animation.
                                if (!TextUtils.isEmpty(mDeadline) && !mDeadline.equals("0")) {
                                    RelativeLayout.LayoutParams layoutParams =
                                            (RelativeLayout.LayoutParams) idTvDeadline.getLayoutParams();
                                    layoutParams.topMargin = DensityUtil.dp2px(AppContext.mContext, 68);
                                    idTvDeadline.setLayoutParams(layoutParams);
                                }
                                // Must run before renderViews: it sets isFirstActive, which the
                                // programmatic first-row click reads to pick the button wording.
                                refreshDeadline(false);
                                renderViews(); //生成兑换项列表
                                refreshAdUI();
                            }
                        }
                    }
                });
    }

    private void renderViews() {
        // A null or empty list leaves the earlier rows and mViewList untouched. Otherwise
        // mViewList is recreated, one row is inflated per option, and row 0 is clicked so it is
        // highlighted and mCost and the button text reflect its price.
        if (entityList != null && !entityList.isEmpty()) {
            mViewList = new ArrayList<>();
            int size = entityList.size();
            mParent.removeAllViews();
            for (int i = 0; i < size; i++) {
                addView(entityList.get(i), mParent, i);
            }
            mViewList.get(0).performClick();
            mSelectedItemId = entityList.get(0).getId();
        }
    }

    /**
     * Inflates one option row into parent, attaches its click handler and appends the clickable
     * inner layout to mViewList, so renderViews must create that list first. The index picks the
     * icon and duration label: 0 gets the 7-day pair, 1 the 30-day pair, and any higher index
     * keeps the layout's defaults.
     */
    private void addView(final BoboVipExchangeEntity.ListBean entity, final LinearLayout parent, int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.exchange_vip_item, parent, false);
        final LinearLayout itemParent = (LinearLayout) view.findViewById(R.id.id_layout);
        ImageView icon = (ImageView) view.findViewById(R.id.id_iv_icon);
        final TextView tvRight = (TextView) view.findViewById(R.id.id_tv_right);
        final TextView tvCost = (TextView) view.findViewById(R.id.id_tv_cost);

        switch (index) {
            case 0:
                icon.setImageResource(R.drawable.boboexpert_pic_7day);
                tvRight.setText("7天使用权");
                break;
            case 1:
                icon.setImageResource(R.drawable.boboexpert_pic_30day);
                tvRight.setText("30天使用权");
                break;
        }
        // The price is followed by the bean unit, e.g. 100 is shown as "100播豆".
        tvCost.setText(entity.getPrice() + "播豆");
        parent.addView(view);
        // The option id is stored as a boxed Integer tag and cast back to int on click.
        itemParent.setTag(entity.getId());
        itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is reset to unselected grey before this one is highlighted, so only
                // one row is selected at a time.
                clearBtnState();
                itemParent.setSelected(true);
                tvRight.setTextColor(getResources().getColor(R.color.white));
                tvCost.setTextColor(getResources().getColor(R.color.white));
                mCost = entity.getPrice();
                // The label is chosen from this price; e.g. a price of 300 against 250 beans
                // switches the button to the earn-beans wording.
                refreshPayBtnTxt(entity.getPrice());
                mSelectedItemId = (int) view.getTag();
            }
        });
        mViewList.add(itemParent);
    }

    @OnClick(R.id.id_tv_active)
    public void active() {
        // Without a login, the user is sent to the login screen. Otherwise the button's current
        // text decides the action: the insufficient-beans wording set by refreshPayBtnTxt opens
        // the task centre, and any other wording activates the selected option.
        if (!UserConstant.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (idTvActive.getText().equals("播豆不足，赚取播豆")) {
            startActivity(new Intent(this, TaskCenterActivity.class));
        } else {
            requestActiveVip(mSelectedItemId);
        }
    }

    /**
     * Sends the selected option id as a string along with the user id and session. Status 200 with
     * a body stores the new expiry and balance and shows the success dialog. Status 202 starts an
     * automatic login and asks the user to retry. Any other status shows the server's message.
     */
    private void requestActiveVip(int vipId) {
        Map params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("vipid", vipId + "");
        HttpRequest.instance().requestActiveBoboVip(params,
                new Action1<RetrofitResponse<BoboVipExchangeEntity>>() {
                    @Override
                    public void call(RetrofitResponse<BoboVipExchangeEntity> response) {
                        if (response.getHeader().getRetStatus() == 200) {
                            BoboVipExchangeEntity body = response.getBody();
                            if (body != null) {
                                mDeadline = body.getVipendtime();
                                mUserBeanCount = body.getBeanNum();
                                // isFirstActive is not refreshed here, so the dialog describes the
                                // state before this activation; refreshDeadline runs only when the
                                // dialog closes.
                                showSuccessDialog();
                                // Relabels against the balance the server returned; e.g. a balance
                                // of 200 with mCost 300 switches the button to the earn-beans
                                // wording.
                                refreshPayBtnTxt(mCost);
                            } else {
                                if (BuildProfile.DEBUG) {
                                    ToastUtil.show(AppContext.mContext, "返回数据为空");
                                }
                            }
                        } else if (response.getHeader().getRetStatus() == 202){
                            AutoLogin.instance().autoLogin();
                            ToastUtil.show(AppContext.mContext, "兑换失败，请重试");
                        } else {
                            ToastUtil.show(AppContext.mContext, response.getHeader().getRetMessage());
                        }
                    }
                });
    }


    public void clearBtnState() {
        // Deselects every row and turns the second and third child of each row grey again, undoing
        // the white text set by a click.
        if (mViewList != null && !mViewList.isEmpty()) {
            int size = mViewList.size();
            for (int i = 0; i < size; i++) {
                LinearLayout itemView = mViewList.get(i);
                itemView.setSelected(false);
                ((TextView) itemView.getChildAt(1)).setTextColor(getResources().getColor(R.color.black40));
                ((TextView) itemView.getChildAt(2)).setTextColor(getResources().getColor(R.color.black40));
            }
        }
    }

    // 立即激活/立即续期/赚取播豆
    public void refreshPayBtnTxt(int cost) {
        String txt;
        // Cost above the balance overrides the activate/renew choice; equal cost counts as
        // affordable, e.g. 300 against 300 gives activate or renew.
        if (cost > mUserBeanCount) {
            txt = "播豆不足，赚取播豆";
        } else {
            txt = isFirstActive ? "立即激活" : "立即续期";
        }

        idTvActive.setText(txt);
    }

    private void refreshAdUI() {
        // Hides the banner when the response carried no ad. Otherwise it loads the image and makes
        // the whole banner open the ad through the shared click handler. The listener reads
        // mAdInfo when clicked, so a later response changes its target.
        if (mAdInfo == null) {
            idLayoutBannerAd.setVisibility(View.GONE);
            return;
        }
        idLayoutBannerAd.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(mAdInfo.getImage(), idIvAd,
                ImageOptions.getNoDefaultImgOptions(false, true));
        idLayoutBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEventUtils.setCommonClickEvent(ExchangeCenterActivity.this, mAdInfo);
            }
        });
    }

    private void refreshDeadline(boolean animate) {
        // The only place that derives isFirstActive. A non-empty expiry other than "0" shows the
        // text and marks the next action as a renewal; otherwise the label becomes transparent and
        // the next action counts as a first activation.
        if (!TextUtils.isEmpty(mDeadline) && !mDeadline.equals("0")) {
            idTvDeadline.setText("勋章有效期：" + mDeadline);
            if (animate) {
                // Slides the label 44dp down and fades it in over 300 ms; without animation only
                // the alpha is set.
                idTvDeadline
                        .animate()
                        .translationY(DensityUtil.dip2px(AppContext.mContext, 44f))
                        .alpha(1f)
                        .setDuration(300)
                        .start();
            } else {
                idTvDeadline.setAlpha(1);
            }
            isFirstActive = false;
            return;
        }
        idTvDeadline.setAlpha(0);
        isFirstActive = true;
    }

    private void showSuccessDialog() {
        // Full-screen dialog whose hint follows isFirstActive from before the activation. Tapping
        // the background, tapping confirm or cancelling each close it and then refresh the expiry
        // label and the button, so those updates wait until the user closes it.
        final WeakReference<Context> reference = new WeakReference<>(this);
        final Dialog dialog = new Dialog(reference.get(), R.style.message_alert_dialog_split);
        dialog.setContentView(R.layout.dialog_paid_success);
        dialog.findViewById(R.id.id_layout_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Passing isFirstActive animates the label only on a first activation, when it was
                // hidden; refreshDeadline then sets isFirstActive to false.
                refreshDeadline(isFirstActive);
                refreshPayBtnTxt(mCost);
            }
        });
        TextView tvHint = (TextView) dialog.findViewById(R.id.id_tv_hint);
        tvHint.setText(isFirstActive ? "恭喜你激活播播达人权益！" : "恭喜你成功续期播播达人权益！");
        Button btnConfirm = (Button) dialog.findViewById(R.id.id_btn_confirm);
        dialog.setCanceledOnTouchOutside(true);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                refreshDeadline(isFirstActive);
                refreshPayBtnTxt(mCost);
            }
        });
        // 点击空白部分
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                refreshDeadline(isFirstActive);
                refreshPayBtnTxt(mCost);
            }
        });
        dialog.show();
        // After show(), the dialog window is stretched to fill the screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Non-static inner receiver, so it can call requestData; it checks the same action it was
     * registered for in onCreate.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_success")) {
                requestData();
            }
        }
    }
}
