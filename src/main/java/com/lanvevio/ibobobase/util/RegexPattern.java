package com.lanvevio.ibobobase.util;

import java.util.regex.Pattern;

public class RegexPattern {

    /**
     * Dotted IPv4 address: four numbers 0-255 without leading zeros, e.g. "192.168.1.10".
     */
    private static final Pattern IP = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static boolean isIp(String text) {
        return text != null && IP.matcher(text).matches();
    }
}
