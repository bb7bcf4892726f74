package com.lanvevio.ientitybase.entity.live;

/**
 * An anchor's counters and level; reg is the experience range of the current level and per the
 * progress within it.
 */
public class LiveAnchorDetailsEntity {
    private int seed;
    private int beam;
    private int fans;
    private int lvl;
    private int[] reg;
    private int exp;
    private float per;

    public int getSeed() {
        return seed;
    }

    public int getBeam() {
        return beam;
    }

    public int getFans() {
        return fans;
    }

    public int getLvl() {
        return lvl;
    }

    public int[] getReg() {
        return reg;
    }

    public int getExp() {
        return exp;
    }

    public float getPer() {
        return per;
    }
}
