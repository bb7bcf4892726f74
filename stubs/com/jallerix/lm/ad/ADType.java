package com.jallerix.lm.ad;

/**
 * Stand-in for the "lm" ad SDK (not served): the ad type codes passed to DRAgent.
 */
public class ADType {
    public static final int BANNER = 1;
}
