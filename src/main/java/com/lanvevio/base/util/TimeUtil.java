/*
 * Converts past times into short Chinese relative-age labels, returns the current Unix time in
 * seconds as text, and appends ":00" to an integer. Both relative-age methods measure against
 * System.currentTimeMillis at call time, so results depend on the device clock.
 */
package com.lanvevio.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String converTime(long timestamp){
        // Gap in whole seconds; up to 86400 (one day), including future timestamps, reads "今天".
        // For example, 277200 s / 86400 = 3 gives "3天前".
        long timeGap=(System.currentTimeMillis()-timestamp)/(1000);

        if(timeGap<=86400){
            return "今天";
        }
        return timeGap / 86400 + "天前";
    }

    public static String converTimeName(String time){


        if(time == null || time.equals("")){
            return "";
        }else{
            //创建simpleDateFormat指定日期格式
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeName = null ;

            try {
                Date date = simpleDateFormat.parse(time);
                long timestamp = date.getTime();
                //当前时间 减去 目标时间
                long timeGap=(System.currentTimeMillis()-timestamp)/(1000);
                // Months are 30-day blocks of 2592000 s, and the bands are coarse: 3 through 11
                // months all read "3个月前", and 12 or more read "1年前".
                if (timeGap > (60*60*24*30)) {
                    long mouthCount = timeGap / (60*60*24*30);
                    if (0 <= mouthCount && mouthCount < 2) {
                        return "1个月前";
                    }else if (2 <= mouthCount && mouthCount < 3) {
                        return "2个月前";
                    }else if (3 <= mouthCount && mouthCount < 12) {
                        return "3个月前";
                    }else if(12 <= mouthCount){
                        return "1年前";
                    }
                } else if (timeGap > (60*60*24)) {
                    // dayCount ranges from 1 to 30, and 7 through 29 read "7天前". A gap of exactly
                    // 2592000 s gives 30, which matches no band, so the method returns null.
                    long dayCount = timeGap / (60*60*24);
                    if (0 <= dayCount && dayCount < 2) {
                        return "1天前";
                    }else if (2 <= dayCount && dayCount < 3) {
                        return "2天前";
                    }else if (3 <= dayCount && dayCount < 4) {
                        return "3天前";
                    }else if (4 <= dayCount && dayCount < 5) {
                        return "4天前";
                    }else if (5 <= dayCount && dayCount < 6) {
                        return "5天前";
                    }else if (6 <= dayCount && dayCount < 7) {
                        return "6天前";
                    }else if (7 <= dayCount && dayCount < 30) {
                        return "7天前";
                    }
                } else if (timeGap > (60*60)) {
                    // hourCount ranges from 1 to 24, and 3 through 23 read "3小时前". A gap of
                    // exactly 86400 s gives 24, which matches no band, so the result is null.
                    long hourCount = timeGap / (60*60);
                    if (0 <= hourCount && hourCount < 2) {
                        return "1小时前";
                    }else if (2 <= hourCount && hourCount < 3) {
                        return "2小时前";
                    }else if (3 <= hourCount && hourCount < 24) {
                        return "3小时前";
                    }
                } else if (timeGap > 60) {
                    long minCount = timeGap / 60;
                    if (0 <= minCount && minCount < 10) {
                        // Counts 1 to 9 are shown as-is, e.g. 125 s / 60 = 2 gives "2分钟前". 3600 s
                        // gives 60, which matches no band.
                        return minCount + "分钟前";
                    }else if (10 <= minCount && minCount < 20) {
                        return "10分钟前";
                    }else if (20 <= minCount && minCount < 30) {
                        return "20分钟前";
                    }else if (30 <= minCount && minCount < 40) {
                        return "30分钟前";
                    }else if (40 <= minCount && minCount < 50) {
                        return "40分钟前";
                    }else if (50 <= minCount && minCount < 60) {
                        return "50分钟前";
                    }
                }else{
                    // Gaps of 60 seconds or less, including negative gaps from future times, read
                    // "刚刚".
                    return "刚刚";
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // Text not in yyyy-MM-dd HH:mm:ss form yields null.
                timeName = null;
            }

            // Also reached when a gap falls outside every band.
            return timeName;

        }


    }


    /**
     * 获取时间时间戳
     */
    public static String getTimeStamp(){
        // 当前时间的秒级时间戳，不需要毫秒

        long currentSeconds = System.currentTimeMillis()/1000;

        // Integer division truncates milliseconds, e.g. 5999 ms becomes "5".
        String timeStamp = Long.valueOf(currentSeconds).toString();

        return  timeStamp;
    }


    /**
     * 在数值后追加 ":00"
     * @return 返回 数值:00 形式的字符串
     */
    public static String convertTime1(int second){
        String m = null;

        // Example: 5 gives "5:00" and -3 gives "-3:00"; the number is not checked or padded.
        m = second + ":" ;
        m += "00";
        return m;
    }


}
