/*
 * Holds one ijkplayer option; a non-empty s_value wins over i_value.
 */
package com.seldator.virplayer;

public class PlayerOption {
    public int category;
    public String name;
    public String s_value;
    public long i_value;
}
