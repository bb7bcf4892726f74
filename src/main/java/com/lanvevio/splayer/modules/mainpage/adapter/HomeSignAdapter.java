/*
 * Shows a fixed seven-day sign-in strip built from one SignBean. Days whose index is below the
 * sign count are drawn as signed. Days 3, 5 and 7 use a second set of bean drawables. If today is
 * still unsigned, the day whose index equals the sign count gets the sign button. Tapping that
 * button fades in a stamp and reports the day index and its bean value to the registered
 * OnSignBtnClicked listener.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.animation.Animator;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.HomeSignDataEntity;
import com.lanvevio.splayer.R;

public class HomeSignAdapter extends RecyclerView.Adapter<HomeSignAdapter.SignViewHolder> {

    /**
     * The item count is fixed at seven whatever the bean data holds, so getList must supply at
     * least seven values or the array read in onBindViewHolder throws.
     */
    private int mCount = 7;  // 七天签到
    private int[] mAddBeanCount;// 7天之能添加多少泡泡豆
    private HomeSignDataEntity.SignBean signBean;

    private static final String TAG = "HomeSign";

    public HomeSignAdapter(HomeSignDataEntity.SignBean signBean) {
        this.signBean = signBean;
        // mAddBeanCount stays null without a SignBean. It is never read in that case because
        // onBindViewHolder returns first when signBean is null.
        if (signBean != null)
            mAddBeanCount = signBean.getList();
    }

    public interface OnSignBtnClicked {
        void onSignBtnClicked(int position, int addBean);
    }

    private OnSignBtnClicked onSignBtnClickedListener;

    public void setOnSignBtnClickedListener(OnSignBtnClicked onSignBtnClickedListener) {
        this.onSignBtnClickedListener = onSignBtnClickedListener;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sign, parent, false);
        SignViewHolder signViewHolder = new SignViewHolder(view);
        return signViewHolder;
    }

    @Override
    public void onBindViewHolder(final SignViewHolder holder, final int position) {
        LogUtil.i(TAG, "position = " + position);

        if (signBean == null) {
            return;
        }

        // The index is zero-based, so with getSignTimes() of 3, positions 0 to 2 count as signed.
        boolean isSigned = (signBean.getSignTimes() > position) ? true : false;
        boolean isBeanSpecial = position == 2 || position == 4 || position == 6 ? true : false; // 是否有多余的bean豆

        holder.idTvBeanAddCount.setText("+" + mAddBeanCount[position]);

        // Both branches below replace this starting value.
        int resPosterId = R.drawable.home_tips_pic_bean1_s1;

        // 图片加载
        if (isBeanSpecial) {  // 有多余bean豆的，资源图片不同
            resPosterId = isSigned ? R.drawable.home_tips_pic_bean2_s : R.drawable.home_tips_pic_bean2_n;
        } else {
            resPosterId = isSigned ? R.drawable.home_tips_pic_bean1_s1 : R.drawable.home_tips_pic_bean1_n1;
        }

        holder.idIvPicBean.setImageResource(resPosterId);
        // Text, color, weight and visibility are set on every bind. Without this, a recycled
        // holder that last showed today's bold, black, button-bearing day would keep that look.
        holder.idTvDayCount.setText("第" + (position + 1) + "天");
        holder.idTvDayCount.setTextColor(AppContext.mContext.getResources().getColor(isSigned ? R.color.black40 : R.color.gray)); // 注意文字的颜色
        holder.idTvDayCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));  // 用系统字体，非粗体
        holder.idTvSignedPic.setVisibility(isSigned ? View.VISIBLE : View.INVISIBLE);// view 占位
        holder.idTvSignBtn.setVisibility(View.GONE);

        /**
         * 最后匹配最特殊的那项并处理
         */
        if (position == signBean.getSignTimes() && !signBean.isIsSign()) { // 终于到今天了，如果今天还没有签到了的话

            // Today is the first unsigned index: with 3 days signed and isIsSign false, position 3
            // (day 4) gets the signed-style artwork, bold black text and the button. Its stamp is
            // set GONE rather than INVISIBLE.
            if (isBeanSpecial) {
                holder.idIvPicBean.setImageResource(R.drawable.home_tips_pic_bean2_s);
            } else { // 普通情况
                holder.idIvPicBean.setImageResource(R.drawable.home_tips_pic_bean1_s1);
            }

            holder.idTvSignBtn.setVisibility(View.VISIBLE);
            holder.idTvDayCount.setTextColor(AppContext.mContext.getResources().getColor(R.color.black)); // 注意文字的颜色
            holder.idTvDayCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  // 加粗
            holder.idTvSignedPic.setVisibility(View.GONE);

            /**
             * 签到按钮监听
             */
            holder.idTvSignBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, the tap does nothing and the button stays
                    // visible.
                    if (onSignBtnClickedListener != null) {
                        holder.idTvSignBtn.setVisibility(View.GONE);

                        // 签到盖章的动画
                        holder.idTvSignedPic.animate().alpha(1).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // The stamp was set GONE for today, so the alpha fade cannot be
                                // seen. The stamp appears only when this end callback makes it
                                // visible.
                                holder.idTvSignedPic.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();

                        // The listener is called right after the animation starts, not when it
                        // ends. It receives the tapped index and the bean value at that index.
                        onSignBtnClickedListener.onSignBtnClicked(position, mAddBeanCount[position]);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * The fields are package-visible because the binding class assigns them directly.
     * ButterKnife.bind fills them when the holder is built.
     */
    class SignViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_iv_pic_bean)
        ImageView idIvPicBean;
        @BindView(R.id.id_tv_bean_add_count)
        TextView idTvBeanAddCount;
        @BindView(R.id.id_tv_day_count)
        TextView idTvDayCount;
         @BindView(R.id.id_tv_signed_pic)
        ImageView idTvSignedPic;
        @BindView(R.id.id_tv_sign_btn)
        TextView idTvSignBtn;

        public SignViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
