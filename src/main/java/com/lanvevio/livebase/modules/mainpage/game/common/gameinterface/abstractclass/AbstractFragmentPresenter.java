/*
 * Base presenter for game fragments that keeps the host context, a destroyed flag, and a table of
 * per-request retry counters keyed by request flag. checkRequestRepeated reads and increments
 * those counters, so subclasses must put an entry for each flag before using it.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass;

import android.content.Context;

import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.RequestRepeatEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 游戏子Fragment管理类
 * <p>
 */
public abstract class AbstractFragmentPresenter<V extends BaseMvpView> extends BaseFragmentPresenter<V> {
    protected Map<Integer, RequestRepeatEntity> mRequestRepeat = new HashMap<>();
    protected Context mContext;
    protected boolean isDestroy = false;

    public AbstractFragmentPresenter(Context context) {
        this.mContext = context;
    }


    /**
     * 判断该请求是否还能重试，能则把请求次数加一
     */
    protected boolean checkRequestRepeated(int requestFlag) {
        // Once the presenter is marked destroyed, no retry is allowed, whatever the counter holds.
        if (isDestroy) {
            return false;
        }
        if (mRequestRepeat.get(requestFlag) != null) {
            // The limit is inclusive: with a count of 3 and a maximum of 3 the call passes and the
            // count becomes 4, and the next call returns false.
            if (mRequestRepeat.get(requestFlag).getRequestTime() > mRequestRepeat.get(requestFlag).getMaxRepeatRequest()) {
                return false;
            }
        } else {
            // An unknown flag is treated as a programming error and throws rather than returning
            // false.
            throw new NullPointerException("mRequestRepeat can not find the key");
        }
        mRequestRepeat.get(requestFlag).setRequestTime(mRequestRepeat.get(requestFlag).getRequestTime() + 1);
        return true;
    }


}
