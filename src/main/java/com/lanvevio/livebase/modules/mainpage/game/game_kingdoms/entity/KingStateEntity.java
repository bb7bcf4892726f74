/*
 * Holds a snapshot of one Kingdoms round: state, time left, period number, per-option results and
 * support totals. The state is stored as an int and mapped through StateEnum on every read and
 * write.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.StateEnum;

import java.util.List;

public class KingStateEntity {
    private int state = 0;//状态
    private long leave_time = 0;//还剩多少时间
    private long periods = 1;//期数
    private List<KingResultEntity> result;

    public StateEnum getState() {
        return StateEnum.valueOf(state);
    }

    public void setState(StateEnum state) {
        this.state = state.getValue();
    }

    public long getTime() {
        return leave_time;
    }

    public void setTime(long time) {
        this.leave_time = time;
    }

    public long getPeriods() {
        return periods;
    }

    public void setPeriods(long periods) {
        this.periods = periods;
    }

    public List<KingResultEntity> getResult() {
        return result;
    }

    public void setResult(List<KingResultEntity> result) {
        this.result = result;
    }

    /**
     * Has a getter but no setter in this class, so it stays null unless assigned from outside.
     */
    private List<KingSupportUpdateEntity> support_sum;

    public List<KingSupportUpdateEntity> getSupport_sum() {
        return support_sum;
    }

    /**
     * Returns the index of the first result flagged as winner; for example results [lose, win,
     * win] give 1. With no winner, an empty list or null results it returns 0, the same value as a
     * win by the first result.
     */
    public int getWinner() {
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                KingResultEntity bean = result.get(i);
                if (bean.getIs_winner()) {
                    return i;
                }
            }
        }
        return 0;
    }
}
