/*
 * Holds a game-state response. The stored numeric kind is turned into a game-type enum on read. A
 * nullable list of cranes and a kingdoms state are exposed as they are, and a monkey entity is
 * never null.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.FragmentCreateEnum;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyListEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingStateEntity;

import java.util.List;

/**
 * 接口返回
 */

public class GameStateEntity {

    /**
     * 游戏类型
     * 1为三国杀
     * 2为取小鹿
     * 3为大灰狼
     * 4为娃娃机
     */
    private int kind = 0;

    /**
     * 三国杀状态
     */
    private KingStateEntity three_kingdoms;

    /**
     * 娃娃机状态
     */
    private List<BabyListEntity> doll_list;

    /**
     * 获取类型
     */
    public FragmentCreateEnum getKind() {
        // Codes other than 1 to 4 come back as NONE.
        return FragmentCreateEnum.valueOf(kind);
    }
    /**
     * Both setters return this so calls can be chained.
     */
    public GameStateEntity setKind(int kind) {
        this.kind = kind;
        return this;
    }
    public GameStateEntity setKind(FragmentCreateEnum fragmentCreateEnum) {
        this.kind = fragmentCreateEnum.getValue();
        return this;
    }

    /**
     * 获取三国杀状态
     */
    public KingStateEntity getThreeKingdoms() {
        return three_kingdoms;
    }

    public List<BabyListEntity> getBabyStateList() {
        return doll_list;
    }

    public GripMonkeyEntity getMonkey() {
        // The fallback is not stored, so each call while the field is null builds a separate empty
        // entity.
        return monkey == null ? new GripMonkeyEntity() : monkey;
    }

    private GripMonkeyEntity monkey;
}
