package com.lanvevio.livebase.modules.mainpage.game.common.gameinterface;

import android.support.v4.app.FragmentManager;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;

/**
 * Description: 小游戏Fragment接口
 * <p>
 */
public interface FragmentInterface {

    /**
     * 添加到指定容器并显示
     */
    void show(FragmentManager fm, int containerId);


    /**
     * 移除
     */
    void remove();

    /**
     * 设置当前游戏币类型
     */
    void setCoinKind(int coinKind);

    /**
     * 更新数据
     */
    void update(LiveBundle bundle);

    /**
     * 接受状态信息
     */
    void setStateEntity(GameStateEntity gameStateEntity);

    /**
     * 游戏状态变化提示
     */
    void gameStateChange(String stateName);

    /**
     * 显示赛事记录弹窗
     */
    void showRecordHistoryDialog();
}
