/*
 * Shows a sunshine balance and four radio buttons for bet units of 10, 100, 1000 and 10000. It
 * enables only the units the balance covers and reports the chosen unit to a KingInterface host.
 * It follows the same sync-or-delta pattern as the seed layout, but it has no balance label or tap
 * action, runs no sync in init, and remembers the checked unit while nothing is affordable. The
 * history link calls the host, so setFragmentTopInterface must be set first.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingInterface;

import java.util.ArrayList;
import java.util.List;

public class CommonSunshineValueLayout extends FrameLayout {
    /**
     * Until synMySunshine is given a different value, this negative start makes getClickCount
     * return 0. Any value other than -258 triggers the first refresh.
     */
    private int mSunshineRemain = -258;

    private View parent;
    private TextView mSunshineRemainText;
    private Context mContext;

    private RadioGroup mRadioGroup;
    private List<RadioButton> mCoinButtonList = new ArrayList<>();
    private int enableClickCount = 0;
    /**
     * One-based position of the checked button (1 for 10 up to 4 for 10000), or 0 before any
     * check; its value maps to unit 10^checkedFlag.
     */
    private int checkedFlag = 0;

    private FragmentInterface mTopInterface;

    public CommonSunshineValueLayout(Context context) {
        this(context, null);
    }

    public CommonSunshineValueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSunshineValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        parent = LayoutInflater.from(context).inflate(R.layout.live_common_sunshine_value_layout, this, true);
        mSunshineRemainText = (TextView) parent.findViewById(R.id.remain_sunshine);
        mRadioGroup = (RadioGroup) parent.findViewById(R.id.sunshine_group);
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_10));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_100));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_1000));
        mCoinButtonList.add((RadioButton) parent.findViewById(R.id.coin_10000));

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched checked id, such as -1 after a cleared check, reports 10 and leaves
                // checkedFlag as it was.
                int unit = 10;
                if (checkedId == R.id.coin_10) {
                    checkedFlag = 1;
                    unit = 10;
                } else if (checkedId == R.id.coin_100) {
                    checkedFlag = 2;
                    unit = 100;
                } else if (checkedId == R.id.coin_1000) {
                    checkedFlag = 3;
                    unit = 1000;
                } else if (checkedId == R.id.coin_10000) {
                    checkedFlag = 4;
                    unit = 10000;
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
    }

    public void setFragmentTopInterface(FragmentInterface topInterface) {
        mTopInterface = topInterface;
    }

    /**
     * Adds a signed delta and refreshes the buttons only if the affordable count changes; it
     * returns true in every case.
     */
    public boolean updateMySunshine(int sunshine) {
        mSunshineRemain += sunshine;
        mSunshineRemainText.setText((mSunshineRemain) + " >");
        if (enableClickCount != getClickCount()) {
            updateRadioButtonState();
        }
        return true;
    }

    /**
     * Sets the balance absolutely and always refreshes the buttons when the value changes.
     */
    public void synMySunshine(int sunshine) {
        if (sunshine != mSunshineRemain) {
            mSunshineRemain = sunshine;
            mSunshineRemainText.setText((mSunshineRemain) + " >");
            updateRadioButtonState();
        }
    }

    /**
     * 更新按钮状态 币够了才可以选
     */
    private void updateRadioButtonState() {
        // The old count is kept so a recovery from zero affordable units can be detected below.
        int previousCount = enableClickCount;
        enableClickCount = getClickCount();
        for (int i = 0; i < enableClickCount; i++) {
            mCoinButtonList.get(i).setEnabled(true);
        }

        for (int i = enableClickCount; i < 4; i++) {
            mCoinButtonList.get(i).setEnabled(false);
        }

        // At zero, unit 0 is reported but checkedFlag is kept. Once the balance recovers, the last
        // branch reports the remembered unit again: with flag 3, Math.pow(10, 3) gives 1000. A
        // check that is now too large drops to the highest affordable button. Unlike the seed
        // layout, nothing is auto-checked when no button was chosen.
        if (enableClickCount == 0) {
            updateCoinUnit(0);
        } else if (checkedFlag > enableClickCount) {
            mCoinButtonList.get(enableClickCount - 1).setChecked(true);
        } else if (previousCount == 0 && checkedFlag > 0) {
            updateCoinUnit((int) Math.pow(10, checkedFlag));
        }
    }

    /**
     * Balances from 0 to 9 and negative balances both yield 0 enabled buttons.
     */
    private int getClickCount() {
        if (mSunshineRemain >= 10000) {
            return 4;
        } else if (mSunshineRemain >= 1000) {
            return 3;
        } else if (mSunshineRemain >= 100) {
            return 2;
        } else if (mSunshineRemain >= 10) {
            return 1;
        } else if (mSunshineRemain >= 0) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Only a KingInterface host receives the unit; other hosts and a null host are skipped.
     */
    private void updateCoinUnit(int unit) {
        if (mTopInterface instanceof KingInterface) {
            ((KingInterface) mTopInterface).updateCoinUnit(unit);
        }
    }
}
