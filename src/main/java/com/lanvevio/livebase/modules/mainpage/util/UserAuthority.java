/*
 * Tests an integer authority value against bit flags; 7 is also treated as carrying private-chat
 * and guard rights.
 */
package com.lanvevio.livebase.modules.mainpage.util;

public class UserAuthority {
    public static final int SPECIAL_TEXT_COLOR_GUARD = 0x01;
    public static final int SPECIAL_GIFT_IN_ROOM_GUARD = 0x02;
    public static final int PRIVATE_MESSAGE_TO_LIVEROOMOWNER = 0x08;
    /**
     * 0xF is 15, all four low bits set.
     */
    public static final int SHOUHU = 0xF;

    /**
     * @return : true if this user has the  authority
     */
    public static boolean checkPrivateChatAuthority(int authority){
        int result = authority & PRIVATE_MESSAGE_TO_LIVEROOMOWNER;
        // 7 is 0x01|0x02|0x04 and lacks the 0x08 bit, but it is accepted explicitly.
        return result > 0 || authority == 7;
    }

    public static boolean checkTextColorAuthority(int authority){
        int result = authority & SPECIAL_TEXT_COLOR_GUARD;
        return result > 0;
    }

    public static boolean checkGiftAuthority(int authority){
        int result = authority & SPECIAL_GIFT_IN_ROOM_GUARD;
        return result > 0;
    }

    public static boolean checkShouhuAuthority(int authority){
        // Only the exact values 15 and 7 pass; 0x1F, for example, returns false.
        return authority == SHOUHU || authority == 7;
    }
}
