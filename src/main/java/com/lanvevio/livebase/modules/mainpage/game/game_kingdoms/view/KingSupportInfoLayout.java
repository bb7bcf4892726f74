/*
 * Compound view that shows the user's own stake and the room's total for the active coin kind (1
 * seed, 2 sunshine) and places a stake on each tap. A tap checks login and balance through
 * KingInterface, plays a flying seed animation, adds the current unit to the per-kind counters and
 * to a pending amount, then reports the balance change. Pending amounts are read through the
 * getters and cleared with resetUpdateSeedAndSunshine. Server totals only ever raise the shown
 * total. setKingInterface must be called before any logged-in tap.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.AnimatorUtil;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingInterface;
import com.lanvevio.router.ClassUtil;

public class KingSupportInfoLayout extends FrameLayout implements View.OnClickListener {
    private TextView myCoinText;
    private TextView totalCoinText;
    /**
     * Stake added per tap, kept separately per kind so switching kind keeps each unit; set by
     * setCurrentCoinUnit.
     */
    private int mCurrentCoinSunshineUnit = 1;
    private int mCurrentCoinSeedUnit = 1;

    private View parent;

    private KingInterface mKingInterface;

    private View parentLayout;
    private Context mContext;

    private int totalCoinSunshine = 0;
    private int totalCoinSeed = 0;

    /**
     * The user's own stake per kind, only increased by taps until resetAllView.
     */
    private int myCoinSunshine = 0;
    private int myCoinSeed = 0;

    //处理过程中用户押注的数量
    private int mySunshineForUpdate = 0;
    private int mySeedForUpdate = 0;

    //1表示正在押注种子，2表示正在押注阳光
    private int mCoinKind = 1;


    public KingSupportInfoLayout(Context context) {
        this(context, null);


    }

    public KingSupportInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public KingSupportInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources().getDisplayMetrics();
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With attachToRoot true, inflate returns this layout itself, so the lookups in initView
        // search the inflated children.
        parent = LayoutInflater.from(context).inflate(R.layout.live_coin_info_layout, this, true);
        initView(parent);
    }


    private void initView(View parent) {
        parentLayout = parent.findViewById(R.id.king_coin_layout);
        myCoinText = (TextView) parent.findViewById(R.id.my_coin);
        totalCoinText = (TextView) parent.findViewById(R.id.total_coin);
        parentLayout.setOnClickListener(this);
    }

    /**
     * Zeroes every counter including the pending amounts, but keeps the coin kind and the units.
     */
    public void resetAllView() {
        myCoinText.setText("我 " + 0);
        totalCoinText.setText("总 " + 0);
        mySeedForUpdate = 0;
        mySunshineForUpdate = 0;

        totalCoinSunshine = 0;
        totalCoinSeed = 0;

        myCoinSunshine = 0;
        myCoinSeed = 0;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.king_coin_layout) {
            return;
        }
        // A logged-out tap opens the login screen and stakes nothing.
        if (!UserConstant.isLogin()) { //如果没有登陆,提示用户登陆
            mContext.startActivity(new Intent(mContext, ClassUtil.getLoginActivityClass()));
            return;
        }

        // Sunshine is also checked through isSeedEnough, with the sunshine unit negated.
        if (mCoinKind == 2) {
            if (!mKingInterface.isSeedEnough(mCurrentCoinSunshineUnit * -1)) {
                ToastUtil.showToast(AppContext.mContext, "阳光值不足");
                return;
            }
        } else if (mCoinKind == 1) {
            if (!mKingInterface.isSeedEnough(mCurrentCoinSeedUnit * -1)) {
                ToastUtil.showToast(AppContext.mContext, "种子不足，请充值");
                return;
            }
        }
        // Example: seed kind, unit 10, counters at 0. After the check with -10, my, total and
        // pending seed all become 10, then updateSeedRemain(-10) is sent.
        doSupportAnimator();
        // A kind other than 1 or 2 skips the balance check and changes no counter.
        switch (mCoinKind) {
            case 1:
                myCoinSeed += mCurrentCoinSeedUnit;
                totalCoinSeed += mCurrentCoinSeedUnit;
                mySeedForUpdate += mCurrentCoinSeedUnit;
                myCoinText.setText("我 " + formatCoin(myCoinSeed));
                totalCoinText.setText("总 " + formatCoin(totalCoinSeed));
                break;
            case 2:
                myCoinSunshine += mCurrentCoinSunshineUnit;
                totalCoinSunshine += mCurrentCoinSunshineUnit;
                mySunshineForUpdate += mCurrentCoinSunshineUnit;
                myCoinText.setText("我 " + formatCoin(myCoinSunshine));
                totalCoinText.setText("总 " + formatCoin(totalCoinSunshine));
                break;
            default:
                break;
        }
        mKingInterface.updateRequestMyCoin();
        // Any kind other than 2 is debited from the seed balance.
        if (mCoinKind == 2) {
            mKingInterface.updateSunshineRemain(-1 * mCurrentCoinSunshineUnit);
        } else {
            mKingInterface.updateSeedRemain(-1 * mCurrentCoinSeedUnit);
        }

    }

    public void updateCoinKind(int coinKind) {
        // The stored counters of the new kind are shown; an unknown kind is still stored, only
        // logged, and leaves the text as it was.
        if (mCoinKind != coinKind) {
            mCoinKind = coinKind;

            if (mCoinKind == 2) {
                myCoinText.setText("我 " + formatCoin(myCoinSunshine));
                totalCoinText.setText("总 " + formatCoin(totalCoinSunshine));
            } else if (mCoinKind == 1) {
                myCoinText.setText("我 " + formatCoin(myCoinSeed));
                totalCoinText.setText("总 " + formatCoin(totalCoinSeed));
            } else {
                LogUtil.e("CoinInfoLayout", "游戏币类型未知错误");
            }
        }
    }

    private void doSupportAnimator() {

        // A 20 dp seed icon is added at the top-left corner for the animation, whatever the coin
        // kind.
        final ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.ico_seed);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(dp2px(20),
                dp2px(20));
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        imageView.setLayoutParams(lp);
        addView(imageView);
        AnimatorSet set = AnimatorUtil.getSeedSupportAnimator(imageView, dp2px(42), dp2px(54), dp2px(42), dp2px(42));
        // The icon is removed on both end and cancel, so repeated taps do not leave views behind.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageView);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(imageView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void setKingInterface(KingInterface kInterface) {
        this.mKingInterface = kInterface;
    }

    public int getMyForUpdateSunshine() {
        return mySunshineForUpdate;
    }

    public int getMyForUpdateSeed() {
        return mySeedForUpdate;
    }

    /**
     * Clears only the pending amounts; the shown counters keep their values.
     */
    public void resetUpdateSeedAndSunshine() {
        mySeedForUpdate = 0;
        mySunshineForUpdate = 0;
    }

    //设置押注的单位
    public void setCurrentCoinUnit(int unit) {
        // The unit applies only to the active kind; with an unknown kind the call does nothing.
        if (mCoinKind == 2) {
            mCurrentCoinSunshineUnit = unit;
        } else if (mCoinKind == 1) {
            mCurrentCoinSeedUnit = unit;
        }
    }

    /**
     * Example: after local taps the total seed is 120; a server value of 100 is ignored and 150 is
     * stored. The text is refreshed only while seed is active.
     */
    public void updateTotalSeed(int totalSeed) {

        if (this.totalCoinSeed > totalSeed) { //如果传入的参数比当前的数字小,说明有异常
            return;
        }
        this.totalCoinSeed = totalSeed;
        if (mCoinKind == 1) { //刷新文字
            totalCoinText.setText("总 " + formatCoin(totalCoinSeed));
        }
    }

    public void updateTotalSunshine(int totalSunshine) {
        if (this.totalCoinSunshine > totalSunshine) {
            return;
        }
        this.totalCoinSunshine = totalSunshine;
        if (mCoinKind == 2) {
            totalCoinText.setText("总 " + formatCoin(totalCoinSunshine));
        }
    }


    /**
     * Converts with the screen density and truncates, e.g. 20 dp at density 2.75 gives 55 px.
     */
    private int dp2px(int in) {
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, d);
    }

    /**
     * Below 10000 the plain number is shown; from 10000 up it is shown in ten-thousands with one
     * decimal, e.g. 12345 gives "1.2万", using the default locale's format.
     */
    private String formatCoin(int coin) {
        if (coin < 10000) {
            return "" + coin;
        } else {
            return String.format("%.1f万", (1.0f * coin) / 10000);
        }
    }
}
