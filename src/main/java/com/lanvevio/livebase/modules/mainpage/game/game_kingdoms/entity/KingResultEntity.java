/*
 * Holds one Kingdoms result: its list of cards, a hand-type text and a winner flag kept as text.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

import java.util.List;

public class KingResultEntity {
    private List<KingCardEntity> card;
    private String type = "单牌";
    private String is_winner = "0";//0-none,1-win

    public List<KingCardEntity> getCard() {
        return card;
    }

    public void setCard(List<KingCardEntity> card) {
        this.card = card;
    }

    /**
     * True only for the exact text "1"; "0" or any other text means not a winner.
     */
    public boolean getIs_winner() {
        return is_winner.equals("1");
    }

    public void setIs_winner(String is_winner) {
        this.is_winner = is_winner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Marks every card shown and returns the same list, not a copy, so card must be set first; an
     * empty list comes back unchanged.
     */
    public List<KingCardEntity> setShow() {
        for (int i = 0; i < card.size(); i++) {
            card.get(i).setIs_show(true);
        }
        return card;
    }
}
