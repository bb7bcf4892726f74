/*
 * Formats a moment a given number of seconds before now as yyyy-MM-dd HH:mm:ss, passes it to
 * TimeUtil.converTimeName, and checks which bucket comes back, along with the empty, null and
 * unparsable cases.
 */
package com.lanvevio.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The "time ago" text that comment, message and wallet lists show for a server time. */
public class TimeUtilTest {

    private static String ago(long seconds) {
        Date d = new Date(System.currentTimeMillis() - seconds * 1000);
        return TimeUtil.converTimeName(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
    }

    @Test
    public void bucketsTheGapAsTheListsShowIt() {
        assertEquals("刚刚", ago(30));
        // The extra seconds keep each gap clear of a bucket edge, which the seconds-only format or
        // the clock moving between the two calls could otherwise cross. The buckets are coarser
        // than the gap: 37 minutes reads as 30 and 10 days as 7.
        assertEquals("5分钟前", ago(5 * 60 + 5));
        assertEquals("30分钟前", ago(37 * 60));
        assertEquals("2小时前", ago(2 * 3600 + 60));
        assertEquals("3天前", ago(3 * 86400 + 3600));
        assertEquals("7天前", ago(10 * 86400));
        assertEquals("3个月前", ago(200L * 86400));
        assertEquals("1年前", ago(400L * 86400));
    }

    @Test
    public void emptyAndUnreadableText() {
        // Empty and null text both give an empty string, but text that fails to parse gives null.
        assertEquals("", TimeUtil.converTimeName(""));
        assertEquals("", TimeUtil.converTimeName(null));
        assertNull(TimeUtil.converTimeName("yesterday"));
    }
}
