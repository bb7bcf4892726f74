package com.lanvevio.ientitybase.entity.live;

import java.util.List;

/**
 * Guard list of a room. The answer holds guard_list; each element is one guard.
 */
public class LiveShouHuListEnity {
    private List<LiveShouHuListEnity> guard_list;
    private String avatar;
    private String nick_name;
    private String level;
    private String leave_time;

    public List<LiveShouHuListEnity> getGuard_list() {
        return guard_list;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getLevel() {
        return level;
    }

    public String getLeave_time() {
        return leave_time;
    }
}
