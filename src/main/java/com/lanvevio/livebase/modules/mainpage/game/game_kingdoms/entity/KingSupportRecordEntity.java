/*
 * Holds the list of past rounds from the win_history array in the sample above; each entry pairs a
 * period number with its win_target index.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

import java.util.List;

/**
 *
 * "win_history": [
 {
 "periods": 143839,
 "win_target": 0
 },
 {
 "periods": 143838,
 "win_target": 0
 },
 {
 "periods": 143837,
 "win_target": 1
 }
 ]
 */

public class KingSupportRecordEntity {
    public List<WinHistoryBean> getWin_history() {
        return win_history;
    }

    public void setWin_history(List<WinHistoryBean> win_history) {
        this.win_history = win_history;
    }

    private List<WinHistoryBean> win_history;
    /**
     * This nested class is private, so other classes can get the list through getWin_history but
     * cannot refer to its element type by name to read periods or win_target.
     */
    private static class WinHistoryBean {

        public int getPeriods() {
            return periods;
        }

        public void setPeriods(int periods) {
            this.periods = periods;
        }

        public int getWin_target() {
            return win_target;
        }

        public void setWin_target(int win_target) {
            this.win_target = win_target;
        }

        private int periods;
        private int win_target;
    }
}
