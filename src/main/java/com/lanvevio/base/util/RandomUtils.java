package com.lanvevio.base.util;

import java.util.Random;

/**
 * 随机数工具
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * 0 to max - 1. A max of 0 or less gives 0.
     */
    public static int getRandom(int max) {
        return getRandom(0, max);
    }

    /**
     * min to max - 1. Equal bounds give min; a min above max gives 0.
     */
    public static int getRandom(int min, int max) {
        if (min > max) {
            return 0;
        }
        if (min == max) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * length digits, each 1 to 9 (no zero).
     */
    public static String getRandomNumbers(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(1 + RANDOM.nextInt(9));
        }
        return builder.toString();
    }

    /**
     * length digits, each 0 to 9, so the text may start with 0.
     */
    public static String getRandomNumbersZero(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }
}
