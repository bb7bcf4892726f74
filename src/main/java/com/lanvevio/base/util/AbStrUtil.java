package com.lanvevio.base.util;

/**
 * 字符串判断工具
 */
public class AbStrUtil {

    /**
     * True for null or "". Whitespace counts as content; StringUtil.isBlank treats it as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
