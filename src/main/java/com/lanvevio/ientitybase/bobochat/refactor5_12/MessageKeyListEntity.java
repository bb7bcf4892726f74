/*
 * Groups seven lists of message keys, one per kind of chat event, with a getter for each.
 */
package com.lanvevio.ientitybase.bobochat.refactor5_12;

import java.util.ArrayList;
import java.util.List;

public class MessageKeyListEntity
{
    /**
     * Each list starts empty rather than null, and each getter hands back the stored list itself,
     * so callers that add to it change this object.
     */
    List<Long> memberAdd=new ArrayList<Long>();
    List<Long> chatMessageList=new ArrayList<Long>();
    List<Long> sendGiftList=new ArrayList<Long>();
    /**
     * newPacketId holds Integer values while the other six hold Long.
     */
    List<Integer> newPacketId=new ArrayList<Integer>();
    List<Long> obtainedPacketList=new ArrayList<Long>();
    List<Long> newGiftList=new ArrayList<Long>();
    List<Long> normalList=new ArrayList<Long>();

    public List<Long> getChatMessageList() {
        return chatMessageList;
    }

    public List<Long> getSendGiftList() {
        return sendGiftList;
    }

    public List<Long> getMemberAdd() {
        return memberAdd;
    }

    public List<Integer> getNewPacketId() {
        return newPacketId;
    }

    public List<Long> getObtainedPacketList() {
        return obtainedPacketList;
    }

    public List<Long> getNewGiftList() {
        return newGiftList;
    }

    public List<Long> getNormalList() {
        return normalList;
    }

}
