/*
 * Static string helpers for null-safe emptiness tests, whitespace and comment cleanup, and input
 * checks for nicknames, mobile numbers and passwords. They also cover time and version formatting,
 * Base64 and MD5 encoding, and full-width/half-width conversion. Most checks run on precompiled
 * pattern constants, while getVerDetail compiles its pattern on each call. Most methods turn null
 * into "", false or null; getMD5 passes its argument straight to Md5Util. checkBadWord also shows
 * a toast through ToastUtil when it finds a match.
 */
package com.lanvevio.base.util;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、清理、校验、时间文本、全角/半角转换
 */
public class StringUtil {

    /**
     * Matches only tab, CR and LF, so spaces survive.
     */
    private static final Pattern LINE_BREAKS = Pattern.compile("\t|\r|\n");
    /**
     * \s* also matches spaces and runs of whitespace, so replaceAll removes all of them. Its empty
     * matches are replaced with nothing and change no text.
     */
    private static final Pattern ALL_BLANKS = Pattern.compile("\\s*|\t|\r|\n");
    /**
     * Two or more line breaks, each optionally preceded by whitespace. For example, "a\n \n\nb" is
     * one match and becomes "a\nb".
     */
    private static final Pattern BLANK_LINES = Pattern.compile("(\\s*\\n){2,}");
    /**
     * 昵称允许：汉字、字母、数字、下划线
     */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9_]");
    /**
     * The whole string must be 11 digits: a 1, then 3 to 9, then nine more digits. A "+" prefix or
     * spaces fail the check.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * ASCII letters and digits only, with a length from 6 to 16; any symbol or CJK character
     * fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
    /**
     * Accepts "小时" or "时" after the number, with optional spaces between; only the first match is
     * read.
     */
    private static final Pattern HOURS = Pattern.compile("(\\d+)\\s*(小时|时)");
    private static final Pattern MINUTES = Pattern.compile("(\\d+)\\s*分");
    private static final Pattern SECONDS = Pattern.compile("(\\d+)\\s*秒");

    /**
     * null、"" 或全是空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 去掉制表符、回车和换行（空格保留）。Null gives "".
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return LINE_BREAKS.matcher(str).replaceAll("");
    }

    /**
     * 去掉全部空白字符（包括空格）。Null gives "".
     */
    public static String replaceBlank2(String str) {
        if (str == null) {
            return "";
        }
        return ALL_BLANKS.matcher(str).replaceAll("");
    }

    /**
     * 敏感词检查：true when text contains one of badWords, and a toast on activity says so. Null
     * text or an empty list gives false.
     */
    public static boolean checkBadWord(String text, ArrayList<String> badWords, Activity activity) {
        // Null or empty text returns before the loop, so text.contains below is never called on
        // null.
        if (isEmpty(text) || badWords == null || badWords.isEmpty()) {
            return false;
        }
        for (String word : badWords) {
            // Blank entries are skipped, so an empty word cannot match every text. Matching is a
            // case-sensitive substring test that stops at the first hit.
            if (!isBlank(word) && text.contains(word)) {
                if (activity != null) {
                    ToastUtil.show(activity, "内容包含敏感词，请修改后再发送");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 评论内容整理：trimmed, and runs of blank lines folded into one line break
     */
    public static String checkComment(String comment) {
        if (comment == null) {
            return "";
        }
        // Trimming first removes leading and trailing blank lines entirely; only interior runs
        // become a single "\n".
        return BLANK_LINES.matcher(comment.trim()).replaceAll("\n");
    }

    /**
     * 是否包含特殊字符（汉字、字母、数字、下划线以外的字符）
     */
    public static boolean checkSpecialCharacters(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // find() succeeds on a single outside character. For example, "ab-c" gives true and
        // "小明_01" gives false.
        return SPECIAL_CHARACTERS.matcher(str).find();
    }

    /**
     * 是否为 11 位大陆手机号
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 密码：6 到 16 位字母或数字
     */
    public static boolean isLegalPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 链接指向 gif 图片（路径以 .gif 结尾，忽略大小写和查询参数）
     */
    public static boolean isGifImgUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        // Locale.ROOT keeps lower-casing the same on every device locale. Cutting at '?' turns
        // "a.GIF?x=1" into "a.gif".
        String path = url.trim().toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        return path.endsWith(".gif");
    }

    /**
     * 提现密码等的传输编码：UTF-8 的 Base64 文本（不换行）。Null gives "".
     */
    public static String getEncodeString(String str) {
        if (str == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line with no trailing newline. For example, "ab" gives
        // "YWI=".
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 小写十六进制 MD5（用作缓存文件名）
     */
    public static String getMD5(String str) {
        return Md5Util.MD5(str).toLowerCase(Locale.ROOT);
    }

    /**
     * 毫秒 -> "HH:mm:ss", e.g. 3723000 gives "01:02:03". Negative values count as 0.
     */
    public static String getTime(long ms) {
        // Hours are not capped: 360000000 ms gives "100:00:00", because %02d only pads and never
        // truncates.
        long totalSeconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d",
                totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
    }

    /**
     * 进度文本 "当前/总长", e.g. (61000, 3600000) gives "00:01:01/01:00:00"
     */
    public static String getTime(long posMs, int durationMs) {
        // The int duration widens to long, so both halves go through the same formatting.
        return getTime(posMs) + "/" + getTime(durationMs);
    }

    /**
     * 毫秒 -> "mm:ss", or "H:mm:ss" from one hour up, e.g. 65000 gives "01:05" and 3725000 gives
     * "1:02:05"
     */
    public static String milliseconds2String(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // The boundary is one full hour: 3599999 ms is 3599 s and gives "59:59", while 3600000 ms
        // gives "1:00:00".
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /**
     * 毫秒 -> "mm:ss" with minutes past 59 kept, e.g. 3725000 gives "62:05"
     */
    public static String millisecondsToString(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * 片长文本 -> 时钟格式："12分30秒" gives "12:30", "90分" gives "90:00", "1小时5分" gives
     * "1:05:00". Text with none of 时/分/秒 is returned unchanged.
     */
    public static String getVideoLong(String movieTime) {
        if (isBlank(movieTime)) {
            return movieTime;
        }
        // A missing unit comes back as -1, which tells it apart from an explicit 0. For example,
        // "45秒" has minutes -1 and seconds 45, giving "00:45".
        long hours = firstNumber(HOURS, movieTime);
        long minutes = firstNumber(MINUTES, movieTime);
        long seconds = firstNumber(SECONDS, movieTime);
        if (hours < 0 && minutes < 0 && seconds < 0) {
            return movieTime;
        }
        hours = Math.max(hours, 0);
        minutes = Math.max(minutes, 0);
        seconds = Math.max(seconds, 0);
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /**
     * 版本号 -> 可比较的整数：the first three numeric parts as major * 1000000 + minor * 1000 +
     * patch, e.g. "6.2.15" gives 6002015. Missing or non-numeric parts count as 0.
     */
    public static int getVerDetail(String version) {
        if (isBlank(version)) {
            return 0;
        }
        // Parts split on dots. "1.10" gives 1010000 and "1.9" gives 1009000, so the order is
        // numeric, not textual, and "6.2" gives 6002000.
        String[] parts = version.trim().split("\\.");
        int result = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                Matcher m = Pattern.compile("^\\d+").matcher(parts[i].trim());
                if (m.find()) {
                    // Only leading digits count, so "2-beta" gives 2. Capping at 999 keeps a part
                    // from spilling into the next field. A run of digits too long for int throws
                    // NumberFormatException before the cap applies.
                    part = Math.min(Integer.parseInt(m.group()), 999);
                }
            }
            result = result * 1000 + part;
        }
        return result;
    }

    /**
     * 全角转半角
     */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 maps to 32. Codes 65281 to 65374 shift down by 65248, so 65313 becomes 65
            // ('A'); every other character is kept.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 半角转全角
     */
    public static String toSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // This is the inverse of toDBC: 32 becomes 12288, and 33 to 126 shift up by 65248, so
            // '1' (49) becomes 65297.
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    private static long firstNumber(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        // Group 1 holds only digits, so parsing fails only on a run too long for long, which
        // throws NumberFormatException.
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }
}
