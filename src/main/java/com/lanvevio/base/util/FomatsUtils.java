package com.lanvevio.base.util;

import android.content.Context;
import android.text.format.Formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数量、评分、文件大小的显示格式
 */
public class FomatsUtils {

    /**
     * 播放数、点赞数等：below 10000 as is; then "1.2万"; from 100000000 "1.2亿" (one decimal,
     * rounded down, a trailing ".0" dropped). Negative counts show as "0".
     */
    public static String formatCount(Context context, long count) {
        if (count < 0) {
            return "0";
        }
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return oneDecimal(count, 10000L) + "万";
        }
        return oneDecimal(count, 100000000L) + "亿";
    }

    /**
     * 以“百万”为单位：below 1000000 as is, then e.g. "2.5百万"
     */
    public static String formatMillionCount(Context context, int count) {
        if (count < 1000000) {
            return String.valueOf(Math.max(count, 0));
        }
        return oneDecimal(count, 1000000L) + "百万";
    }

    /**
     * 新消息角标：above 99 shows "99+"
     */
    public static String formatNewMsgCount(int count) {
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }

    /**
     * 评分显示：the score text cut to at most digits characters, a trailing "." dropped, and "分"
     * added. With digits 3: "8.56" gives "8.5分", "10.0" gives "10分", "0" gives "0分" and "0.0"
     * gives "0.0分". A blank score is returned unchanged.
     */
    public static String formatScore(int digits, String score) {
        if (StringUtil.isBlank(score)) {
            return score;
        }
        String text = score.trim();
        if (text.length() > digits) {
            text = text.substring(0, digits);
        }
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "分";
    }

    /**
     * 游戏包大小显示，e.g. 1572864 bytes gives "1.57 MB" (system format and units)
     */
    public static String formatSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    /**
     * 文件大小：B、KB、MB、GB，two decimals, e.g. 1536 gives "1.50KB"
     */
    public static String formetFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1048576) {
            return df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            return df.format((double) fileSize / 1048576) + "MB";
        } else {
            return df.format((double) fileSize / 1073741824) + "GB";
        }
    }

    /**
     * 按设计稿比例计算图片高度。ratio is the design width over the design height dpHeight (e.g.
     * 1.7809278 x 388 = 691 wide), so the height keeps that shape at the given width: width 1051
     * gives 590. A ratio or dpHeight of 0 or less gives 0.
     */
    public static int getPicHeight(float ratio, int width, int dpHeight) {
        float designWidth = ratio * dpHeight;
        if (designWidth <= 0) {
            return 0;
        }
        return Math.round(width * dpHeight / designWidth);
    }

    private static String oneDecimal(long count, long unit) {
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(unit), 1, RoundingMode.DOWN);
        String text = value.toPlainString();
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
