/*
 * Carries one support-total update (a kind, a target and a money amount), set once through the
 * constructor; with no setters, the values cannot change afterwards.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

/**
 * 更新总分的model
 */

public class KingSupportUpdateEntity {
    private int kind = 1;
    private int target;
    private int money;

    public KingSupportUpdateEntity(int kind, int target, int money) {
        this.kind = kind;
        this.target = target;
        this.money = money;
    }

    public int getKind() {
        return kind;
    }

    public int getTarget() {
        return target;
    }

    public int getMoney() {
        return money;
    }
}
