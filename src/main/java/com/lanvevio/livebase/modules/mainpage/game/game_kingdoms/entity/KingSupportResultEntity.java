/*
 * Holds the answer to a Kingdoms support request; its fields mirror the sample JSON above, and
 * coin arrives as text and is parsed on each read.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

/**
 * 支持返回的结果
 {"errno":0,"errmsg":"Success","data":{"coin":"500","support_target":0,"support_money":500,"win_money":0,"odds":0}}
 */

public class KingSupportResultEntity {
    private String coin;
    private int support_target;
    private int support_money;
    private int win_money;
    private int odds;

    public int getSupport_target() {
        return support_target;
    }

    public void setSupport_target(int support_target) {
        this.support_target = support_target;
    }

    public int getSupport_money() {
        return support_money;
    }

    public void setSupport_money(int support_money) {
        this.support_money = support_money;
    }

    public int getWin_money() {
        return win_money;
    }

    public void setWin_money(int win_money) {
        this.win_money = win_money;
    }

    public int getOdds() {
        return odds;
    }

    public void setOdds(int odds) {
        this.odds = odds;
    }

    /**
     * Parses coin on every call: null or "" gives 0 and "500" gives 500; non-numeric text or a
     * value outside the int range makes Integer.valueOf throw NumberFormatException.
     */
    public int getCoin() {
        if(coin != null && coin.length() > 0){
            return Integer.valueOf(coin);
        }else{
            return 0;
        }
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
