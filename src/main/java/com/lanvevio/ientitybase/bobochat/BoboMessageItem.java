/*
 * Wraps one chat list entry that is either a text message or a room-entry notice, and type tells
 * which field is set. The getters log a warning when their field is null and still return it.
 * clear resets the item to TYPE_UNKNOWN with both fields null.
 */
package com.lanvevio.ientitybase.bobochat;

import com.lanvevio.base.util.LogUtil;

public class BoboMessageItem {
    private String TAG = "BoboMessageItem";


    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_ENTERROOM = 1;
    public static int TYPE_TEXTMESSAGE = 2;
    public static int TYPE_LAST = 3;
    private int type;

    private BoboTextMessage textMessage = null;

    private String enterRoomName = null;

    public int getType() {
        return type;
    }

    public String getEnterRoomName() {
        if (enterRoomName == null) {
            LogUtil.w(TAG, "try to get EnterRoomName with no init");
        }
        return enterRoomName;
    }
    public BoboTextMessage getTextMessage() {
        if (textMessage == null) {
            LogUtil.w(TAG, "try to get textMessage with no init");
        }
        return textMessage;
    }

    public void clear() {
        type = TYPE_UNKNOWN;
        textMessage = null;
        enterRoomName = null;
    }


    public BoboMessageItem(BoboTextMessage _textMessage) {
        type = TYPE_TEXTMESSAGE;
        textMessage = _textMessage;

    }

    public BoboMessageItem(String _enterRoomName) {
        // type is still 0 (TYPE_UNKNOWN) in a new object, so only a null name reaches the error
        // branch and leaves the item unknown.
        if (_enterRoomName != null && type == TYPE_UNKNOWN) {
            type = TYPE_ENTERROOM;
            enterRoomName = _enterRoomName;
        } else {
            type = TYPE_UNKNOWN;
            LogUtil.e(TAG, "Error " + type);
        }
    }

}
