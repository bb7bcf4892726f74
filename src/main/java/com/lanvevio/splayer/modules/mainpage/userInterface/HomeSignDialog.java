/*
 * Shows a full-screen daily sign-in dialog whose views stay empty until setDataBundle is given a
 * HomeSignDataEntity. That call fills the poster, date, title, rule text, signed state and an
 * optional ad banner, and builds the horizontal sign list. Tapping a sign button in
 * HomeSignAdapter checks the network, then requestSign posts the user and session ids. On a 200
 * reply the entity's sign bean is updated in place, refreshSignedUI redraws the hint, streak and
 * bean count, and the optional SignClickListener is told. The close icon and the exchange area
 * both dismiss the dialog, and the exchange area also opens ExchangeCenterActivity.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.HomeSignDataEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.adapter.HomeSignAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class HomeSignDialog extends Dialog {
    @BindView(R.id.id_iv_close)
    ImageView idIvClose;
    @BindView(R.id.id_iv_poster)
    CustomShapeImageView idIvPoster;
    @BindView(R.id.id_tv_date)
    TextView idTvDate;
    @BindView(R.id.id_tv_month)
    TextView idTvMonth;
    @BindView(R.id.id_layout_date)
    LinearLayout idLayoutDate;
    @BindView(R.id.id_tv_sign_hint)
    TextView idTvSignHint;
    @BindView(R.id.id_tv_sign_last_days)
    TextView idTvSignLastDays;
    @BindView(R.id.id_layout_top)
    RelativeLayout idLayoutTop;
    @BindView(R.id.tv_my_bean_count)
    TextView tvMyBeanCount;
    @BindView(R.id.id_tv_exchange)
    TextView idTvExchange;
    @BindView(R.id.id_layout_title)
    LinearLayout idLayoutTitle;
    @BindView(R.id.id_layout_bottom)
    RelativeLayout idLayoutBottom;
    @BindView(R.id.id_rv_sign)
    RecyclerView idRvSign;
    @BindView(R.id.id_tv_rule)
    TextView idTvRule;
    @BindView(R.id.id_tv_sign_rule)
    TextView idTvSignRule;
    @BindView(R.id.id_tv_title)
    TextView idTvTitle;
    @BindView(R.id.id_iv_ad)
    CustomShapeImageView idIvAd;
    @BindView(R.id.id_layout_banner_ad)
    RelativeLayout idLayoutBannerAd;
    @BindView(R.id.id_layout_exchange)
    View idLayoutExchange;

    /**
     * Created in setRecyclerView from the current sign bean, so it is null until setDataBundle has
     * run; requestSign uses it to redraw the tapped item.
     */
    HomeSignAdapter adapter;

    @OnClick(R.id.id_iv_close)
    public void closeDialog() {
        dismiss();
    }

    /**
     * Dismisses first, then starts the exchange screen with the context captured in the
     * constructor.
     */
    @OnClick(R.id.id_layout_exchange)
    public void toExchange() {
        dismiss();
        context.startActivity(new Intent(context, ExchangeCenterActivity.class));
    }

    public HomeSignDialog(@NonNull Context context) {
        // Uses a dark dialog theme by default; the two-argument constructor does the setup.
        this(context, R.style.msg_alert_dialog_black_80);
    }

    /**
     * Kept from the constructor for starting the exchange screen and for reading the network-error
     * string.
     */
    Context context;
    /**
     * Set by setDataBundle and changed in place by requestSign, so the same sign bean object that
     * was handed to the adapter carries the new counts.
     */
    HomeSignDataEntity entity;
    /**
     * Fixed rule text shown in idTvSignRule; it is not taken from the entity.
     */
    String signRule = "1.连续签到的天数越多，可获得的奖励越丰厚！\n" +
            "2.一个签到周期为7天，中途若签到中断，则下次签到从第1天开始算起";
    /**
     * Mirrors the sign bean's bean count, is refreshed on every refreshSignedUI, and is the number
     * tvMyBeanCount shows.
     */
    int beanNum = 0;

    public HomeSignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The layout must be set before ButterKnife.bind, because the binding looks views up in
        // the dialog's decor view and fails on any missing id.
        setContentView(R.layout.dialog_home_sign);
        ButterKnife.bind(this);
    }

    public void setDataBundle(HomeSignDataEntity entity) {
        // A null entity leaves the dialog untouched, so views keep their layout defaults and no
        // list is built.
        if (entity == null) return;
        this.entity = entity;
        HomeSignDataEntity.SignBean signBean = entity.getSign();
        final String image = signBean.getImage();
        final String titleX = signBean.getTitleX();
        beanNum = signBean.getBeanNum();
        // Fallback strings that stay in place for any part not yet assigned when parsing the time
        // fails.
        String year = "2018";
        String month = "9";
        String dayMo = "19";
        // Expects four year characters, a separator, two month characters, a separator, then the
        // day; Integer.valueOf drops leading zeros, so month characters "07" give "7" and day "05"
        // gives "5".
        try {
            year = signBean.getTime().substring(0, 4);
            month = "" + Integer.valueOf(signBean.getTime().substring(5, 7));
            dayMo = "" + Integer.valueOf(signBean.getTime().substring(8));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        ImageLoader.getInstance().displayImage(image, idIvPoster, ImageOptions.getNoDefaultImgOptions(false, true));
        idTvDate.setText(dayMo);
        // Month and year are stacked on two lines in one view.
        idTvMonth.setText(month + "\n" + year);
        idTvTitle.setText(titleX);
        idTvSignRule.setText(signRule);
        refreshSignedUI(entity);
        // Runs after the entity field is assigned, since setRecyclerView reads the sign bean from
        // that field.
        setRecyclerView();

        /**
         * 运营广告设置
         */
        if (entity.getAds() != null) {
            // The banner is only shown when an ad exists; a tap closes the dialog, then hands the
            // ad to the common click handler.
            idLayoutBannerAd.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(entity.getAds().getImage(), idIvAd, ImageOptions
                    .getNoDefaultImgOptions(false, false));
            idLayoutBannerAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    ClickEventUtils.setCommonClickEvent(getContext(), entity.getAds());
                }
            });
        }
    }

    private void setRecyclerView() {
        idRvSign.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        adapter = new HomeSignAdapter(entity.getSign());
        idRvSign.setAdapter(adapter);
        idRvSign.setFocusableInTouchMode(false);
        idRvSign.setFocusable(false);

        // With no network a tap shows a toast and sends nothing; otherwise the tapped position and
        // its reward go to requestSign.
        adapter.setOnSignBtnClickedListener(new HomeSignAdapter.OnSignBtnClicked() {
            @Override
            public void onSignBtnClicked(int postion, int addBeanCount) {
                if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
                    ToastUtil.show(AppContext.mContext, context.getResources().getString(R.string
                            .Network_Diagnostics));
                    return;
                }
                requestSign(postion, addBeanCount);
            }
        });

        // With four or more signed days the list jumps to index 6, the seventh item, so the later
        // days are in view.
        if (entity.getSign().getSignTimes() >= 4) {
            idRvSign.scrollToPosition(6);// 滚动到最后item
        }

    }

    /**
     * Sends only the user id and session id; the reply callback is the only place the local sign
     * state changes.
     */
    private void requestSign(final int positon, final int addBeanCount) {
        Map<String, String> params = new HashMap();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());

        HttpRequest.instance().requestSign(params, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> sessionResponse) {
                if (sessionResponse.getHeader() != null) {
                    // On 200 the counts are raised locally rather than reloaded: with 10 beans, a
                    // reward of 5 and 2 signed days, the bean ends at 15 beans and 3 days, the
                    // tapped item is redrawn and the hint reads list[2].
                    if (sessionResponse.getHeader().getRetStatus() == 200) {

                        HomeSignDataEntity.SignBean signBean = entity.getSign();
                        signBean.setIsSign(true);
                        signBean.setBeanNum(entity.getSign().getBeanNum() + addBeanCount);
                        signBean.setSignTimes(entity.getSign().getSignTimes() + 1);
                        entity.setSign(signBean);
                        adapter.notifyItemChanged(positon);
                        refreshSignedUI(entity);
                        if (listener != null) {
                            listener.signClicked();
                        }

                    } else if (sessionResponse.getHeader().getRetStatus() == 300) {
                        // A 300 status shows the server's message; any other status with a header
                        // changes nothing.
                        ToastUtil.show(AppContext.mContext, sessionResponse.getHeader().getRetMessage());
                    }
                } else {
                    // A reply with no header gets a fixed retry toast.
                    ToastUtil.show(AppContext.mContext, "被外星人拦截了，请重试~~");
                }
            }
        });
    }

    /**
     * Reads everything from the given entity, so it serves both the first fill and the redraw
     * after a successful sign.
     */
    private void refreshSignedUI(HomeSignDataEntity entity) {
        HomeSignDataEntity.SignBean signBean = entity.getSign();
        beanNum = signBean.getBeanNum();
        int signedTime = signBean.getSignTimes();
        // The signedTime > 0 check keeps the list index at 0 or above; with 3 signed days the
        // reward shown is list[2].
        if (signBean.isIsSign() && signedTime > 0) {
            idTvSignHint.setText("今日已签到 播豆+" + signBean.getList()[signedTime - 1]);
        } else {
            idTvSignHint.setText("今日未签到");
        }

        idTvSignLastDays.setText("连续签到" + signBean.getSignTimes() + "天");
        tvMyBeanCount.setText(String.valueOf(beanNum));
    }

    public interface SignClickListener {
        void signClicked();
    }

    /**
     * Optional; requestSign calls it only after a successful sign and skips it while null.
     */
    SignClickListener listener;

    public void setSignedClickListener(SignClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window is shown; the dialog
        // then fills the screen, and the decor view's padding is zeroed so no inset remains around
        // the content.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
