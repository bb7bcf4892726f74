/*
 * Wraps the room-info response, holding the LiveResponseMembers payload in a single data field
 * with a getter and setter.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.bobochat.LiveResponseMembers;

/**
 *  获取房间信息Response
 */
public class LiveResponseRoomData {
    LiveResponseMembers data;

    public LiveResponseMembers getData() {
        return data;
    }

    public void setData(LiveResponseMembers data) {
        this.data = data;
    }
}
