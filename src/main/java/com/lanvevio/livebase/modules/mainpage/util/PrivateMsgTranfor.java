/*
 * Converts a server private-chat list into chat text messages, pairing each message's text with a
 * new member that carries only the sender's user id, in list order.
 */
package com.lanvevio.livebase.modules.mainpage.util;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;

import java.util.ArrayList;

public class PrivateMsgTranfor {
    public static ArrayList<BoboTextMessage> privateChatMsgListTranforToBoboTextMsg(PrivateChatMsgList privateChatMsg){
        // A null or empty list yields null rather than an empty list.
        if(privateChatMsg == null || privateChatMsg.getTalking_list() == null || privateChatMsg.getTalking_list().isEmpty())
            return null;

        BoboChatroomMember user;
        ArrayList<BoboTextMessage> msgs = new ArrayList<BoboTextMessage>();

        for(int i = 0 ; i < privateChatMsg.getTalking_list().size() ; i++){
            // A fresh member object is created for each message, so no two messages share a
            // member.
            user = new BoboChatroomMember();
            user.setUserid(privateChatMsg.getTalking_list().get(i).getFrom_user_id());
            msgs.add(new BoboTextMessage(user,privateChatMsg.getTalking_list().get(i).getText()));
        }
        return msgs;
    }
}
