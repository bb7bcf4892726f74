/*
 * Holds one doll entry from the crane game: its id, the least number of seeds a player must put
 * in, its level (0, 1 or 2 by the field comment) and a price.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity;

/**
 * 娃娃机里的一个娃娃（接口返回 doll_list 的元素）
 */
public class BabyListEntity {
    private int id;
    private int min_support_money;//最少支持的种子数
    private int level;//等级：0、1、2
    private int price;

    public BabyListEntity(int id, int min_support_money, int level) {
        this.id = id;
        this.min_support_money = min_support_money;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int getMin_support_money() {
        return min_support_money;
    }

    public int getLevel() {
        return level;
    }

    public int getPrice() {
        return price;
    }
}
