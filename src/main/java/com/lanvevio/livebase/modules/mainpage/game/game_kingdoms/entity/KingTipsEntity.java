/*
 * Describes one tip to show: a KingTipsEnum type, its text and a result number. The setters return
 * this so calls chain, for example new KingTipsEntity(t).tips(s).result(1). tips stays null and
 * result stays UNKNOWN (-1) until they are set.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

public class KingTipsEntity {

    private KingTipsEnum type = KingTipsEnum.NONE;//状态
    private String tips;//文案
    private int result = UNKNOWN;
    public static final int UNKNOWN = -1;

    public KingTipsEntity(KingTipsEnum type) {
        this.type = type;
    }

    public KingTipsEnum getType() {
        return type;
    }

    public KingTipsEntity type(KingTipsEnum type) {
        this.type = type;
        return this;
    }

    public String getTips() {
        return tips;
    }

    public KingTipsEntity tips(String tips) {
        this.tips = tips;
        return this;
    }

    public int getResult() {
        return result;
    }

    public KingTipsEntity result(int result) {
        this.result = result;
        return this;
    }
}
