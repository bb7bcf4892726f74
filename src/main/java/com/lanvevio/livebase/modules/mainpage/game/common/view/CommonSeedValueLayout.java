/*
 * Shows the user's seed balance and four radio buttons that choose a bet unit of 1, 10, 100 or
 * 1000. A button is enabled only while the balance covers its unit, and the chosen unit goes to
 * the host when the host is a KingInterface. The balance is set absolutely through synMySeed or
 * changed by a delta through updateMySeed; both refresh the text and, when needed, the buttons.
 * Tapping the balance opens the recharge screen or the login screen, and the history link calls
 * the host, so setFragmentTopInterface must run before that link is tapped.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingInterface;
import com.lanvevio.router.ClassUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonSeedValueLayout extends FrameLayout {
    /**
     * Starts at -1 so that the synMySeed(0) call at the end of init differs from it and runs the
     * first text and button refresh.
     */
    private int mSeedRemain = -1;

    private View parent;
    private TextView mSeedRemainText;
    private Context mContext;

    private RadioGroup mRadioGroup;
    private List<RadioButton> mCoinButtonList = new ArrayList<>();
    /**
     * How many buttons, counted from the smallest unit, the balance currently allows; updateMySeed
     * compares against it to skip needless refreshes.
     */
    private int enableClickCount = 0;
    /**
     * One-based position of the checked button (1 for unit 1 up to 4 for unit 1000), or 0 when
     * none is checked.
     */
    private int checkedFlag = 0;

    private FragmentInterface mTopInterface;

    public CommonSeedValueLayout(Context context) {
        this(context, null);
    }

    public CommonSeedValueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSeedValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        parent = LayoutInflater.from(context).inflate(R.layout.live_common_seed_value_layout, this, true);
        mSeedRemainText = (TextView) parent.findViewById(R.id.remain_seed);
        mRadioGroup = (RadioGroup) parent.findViewById(R.id.seed_group);
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_1));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_10));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_100));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_1000));

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If the checked id matches no coin button, for example the -1 that RadioGroup
                // reports when the check is cleared, unit 1 is still reported and checkedFlag
                // keeps its old value.
                int unit = 1;
                if (checkedId == R.id.coin_1) {
                    checkedFlag = 1;
                    unit = 1;
                } else if (checkedId == R.id.coin_10) {
                    checkedFlag = 2;
                    unit = 10;
                } else if (checkedId == R.id.coin_100) {
                    checkedFlag = 3;
                    unit = 100;
                } else if (checkedId == R.id.coin_1000) {
                    checkedFlag = 4;
                    unit = 1000;
                }
                updateCoinUnit(unit);
            }
        });

        parent.findViewById(R.id.history_record).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopInterface.showRecordHistoryDialog();
            }
        });

        mSeedRemainText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user goes to recharge; otherwise the login activity class comes from
                // ClassUtil.
                if (UserConstant.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LiveUserRechargeCenterActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, ClassUtil.getLoginActivityClass()));
                }
            }
        });
        //初始化
        synMySeed(0);
    }

    public void setFragmentTopInterface(FragmentInterface topInterface) {
        mTopInterface = topInterface;
    }

    /**
     * coin is a signed change, so a spend is passed as a negative number: with 50 left, a spend of
     * 100 gives 50 + -100 = -50, which is false.
     */
    public boolean isSeedEnough(int coin) {
        return (mSeedRemain + coin) >= 0;
    }

    /**
     * Applies a delta and rebuilds the buttons only when the affordable count changes: going from
     * 95 to 105 moves the count from 2 to 3 and triggers a refresh, while going from 95 to 99 does
     * not.
     */
    public void updateMySeed(int more) {
        mSeedRemain += more;
        mSeedRemainText.setText("余额 " + (mSeedRemain) + " >");
        if (enableClickCount != getClickCount()) {
            updateRadioButtonState();
        }
    }

    /**
     * Sets the balance absolutely; a value equal to the current one changes nothing.
     */
    public void synMySeed(int seed) {
        if (mSeedRemain != seed) {
            mSeedRemain = seed;
            mSeedRemainText.setText("余额 " + (mSeedRemain) + " >");
            updateRadioButtonState();
        }
    }

    public int getSeedRemain() {
        return mSeedRemain;
    }

    /**
     * 更新按钮状态 币够了才可以选
     */
    private void updateRadioButtonState() {
        enableClickCount = getClickCount();
        for (int i = 0; i < enableClickCount; i++) {
            mCoinButtonList.get(i).setEnabled(true);
            mCoinButtonList.get(i).setAlpha(1f);
        }

        for (int i = enableClickCount; i < 4; i++) {
            mCoinButtonList.get(i).setEnabled(false);
            mCoinButtonList.get(i).setAlpha(.5f);
        }

        // With nothing affordable, unit 0 is reported. If the checked unit is now too large, the
        // highest affordable button is checked instead, and its listener then records the flag and
        // reports the unit: a balance that falls to 250 with 1000 checked moves the check to 100.
        // If nothing was checked yet, unit 1 is selected.
        if (enableClickCount == 0) {
            checkedFlag = enableClickCount;
            updateCoinUnit(0);
        } else if (checkedFlag > enableClickCount) {
            checkedFlag = enableClickCount;
            mCoinButtonList.get(enableClickCount - 1).setChecked(true);
        } else if (checkedFlag == 0 && enableClickCount > 0) {
            mCoinButtonList.get(0).setChecked(true);
            updateCoinUnit(1);
        }
    }

    /**
     * Thresholds match the button units, so the count is how many units are at most the balance; 0
     * and negative balances give 0.
     */
    private int getClickCount() {
        if (mSeedRemain >= 1000) {
            return 4;
        } else if (mSeedRemain >= 100) {
            return 3;
        } else if (mSeedRemain >= 10) {
            return 2;
        } else if (mSeedRemain >= 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Hosts that are not KingInterface ignore unit changes; a null host also fails the instanceof
     * check.
     */
    private void updateCoinUnit(int unit) {
        if (mTopInterface instanceof KingInterface) {
            ((KingInterface) mTopInterface).updateCoinUnit(unit);
        }
    }

    /**
     * The y value is the balance text's position in the window, while x is always replaced by 8dp
     * converted to pixels.
     */
    public int[] getSeedPos() {
        int[] out = new int[2];
        mSeedRemainText.getLocationInWindow(out);
        out[0] = DensityUtil.dip2px(mContext, 8f);
        return out;
    }
}
