/*
 * Walks a string one code point at a time and reports true on the first that falls in a fixed set
 * of emoji-related Unicode ranges and single characters. The set includes combining and symbol
 * characters such as variation selectors, the zero-width joiner, the keycap mark, ©, ® and ™, so
 * text holding only one of these still counts.
 */
package com.lanvevio.base.util;

/**
 * 表情符号检测
 */
public class EmojiUtils {

    /**
     * True when the text holds at least one emoji or pictograph. Null and "" give false.
     */
    public static boolean containsEmoji(String source) {
        if (source == null || source.length() == 0) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            // Advancing by charCount skips both halves of a surrogate pair, so U+1F600 is tested
            // once as a whole code point rather than as two lone surrogates.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号、图形
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // 箭头、星形等
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)  // 箭头
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // 技术符号（⌚ ⏰ 等）
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // 变体选择符
                || codePoint == 0x200D                           // 零宽连接符
                || codePoint == 0x20E3                           // 键帽组合符
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299
                || codePoint == 0x00A9 || codePoint == 0x00AE
                || codePoint == 0x2122;
    }
}
