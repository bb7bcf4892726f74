/*
 * Holds one shared chat constant, the maximum user level.
 */
package com.lanvevio.ientitybase.bobochat;

public class BoboChatConsts {

    public static final int MAX_USER_LEVEL = 50;
}
