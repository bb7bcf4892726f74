/*
 * Orders chat-room members by authority, then by level, highest first.
 */
package com.lanvevio.ientitybase.bobochat.util;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;

import java.util.Comparator;

public class MembersCompartor implements Comparator<BoboChatroomMember> {
    @Override
    public int compare(BoboChatroomMember first, BoboChatroomMember other) {
        // Both subtractions take other minus first, so sorting runs descending: first authority 1
        // against other authority 3 gives 2, placing other ahead; equal authority falls back to
        // level the same way.
        int role0, role1;
        if (other.getAuthority() == first.getAuthority()) {
            role0 = other.getLevel();
            role1 = first.getLevel();
        } else {
            role0 = other.getAuthority();
            role1 = first.getAuthority();
        }
        return (role0 - role1);
    }
}
