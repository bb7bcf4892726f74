package com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 游戏Fragment观察者
 * <p>
 */
public abstract class AbstractFragmentObserver {
    private final String TAG = "AbstractFragmentObserver";

    /**
     * Every exception from the handlers is caught and logged with its type and stack trace, so a
     * failing type never reaches the caller. The varargs are wrapped in a fixed-size list backed
     * by the same array.
     */
    public final void notifyChange(final FragmentInterface gameFragment, final int type, Object... objects) {
        try {
            List<Object> list = Arrays.asList(objects);
            if (!isCommonChange(gameFragment, type, list)) {
                notifyChildChange(gameFragment, type, list);
            }
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "类型强制转换错误 type = " + type, e);
            try {
                throw new ClassCastException();
            } catch (ClassCastException s) {
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "非法传递参数错误 type = " + type, e);
            try {
                throw new IllegalArgumentException();
            } catch (IllegalArgumentException s) {
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "小游戏信息传递错误 type = " + type, e);
            try {
                throw new Exception();
            } catch (Exception s) {
            }
        }
    }

    /**
     * 通用子Fragment逻辑
     */
    private boolean isCommonChange(FragmentInterface gameFragment, int type, List<Object> list) {
        // Type 0 is handled here with a log only and is never passed to notifyChildChange. Every
        // other type goes to the subclass.
        switch (type) {
            case 0:
                LogUtil.i("chen", "AbstractFragmentObserver 传递消息");
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 子观察者逻辑
     */
    protected abstract void notifyChildChange(FragmentInterface gameFragment, int type, List<Object> list);
}
