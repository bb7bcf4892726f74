/*
 * Converts between date-time strings and Date values through SimpleDateFormat patterns, and does
 * simple duration arithmetic on them. Most methods build a fresh formatter per call with the
 * default locale, so the only shared state is the minutes-and-seconds formatter used for
 * countdowns. Parse failures are absorbed differently per method: null, an empty string, zero or
 * the unchanged input is returned, while calcuDate lets ParseException reach the caller. Empty
 * input is detected with AbStrUtil.isEmpty before parsing.
 */
package com.lanvevio.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final String DATE_PATTERN_1 = "yyyy/MM/dd";
	public static final String DATE_PATTERN_2 = "yy/MM/dd";
	public static final String DATE_PATTERN_3 = "yy/MM/dd HH:mm";
	public static final String DATE_PATTERN_4 = "yyyy/MM/dd HH:mm";
	public static final String DATE_PATTERN_5 = "yyyy/MM/dd HH:mm:ss";
	public static final String DATE_PATTERN_6 = "yyMMddHHmmss";
	public static final String DATE_PATTERN_7 = "yyyy/MM/dd HH:mm:sssss";
	public static final String DATE_PATTERN_8 = "yyyy/MM/dd HH:mm:ss:SSS";
	public static final String DATE_PATTERN_9 = "yyyyMMddHH";
	public static final String DATE_PATTERN_10 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN_11 = "yyyy-MM-dd HH:mm";
	public static final String DATE_PATTERN_12 = "yyyyMMddHHmmss";//短的年月日时间格式
	public static final String DATE_PATTERN_13 = "yyyy";
	public static final String DATE_PATTERN_14 = "MM-dd HH:mm";
	public static final String DATE_PATTERN_15 = "HH:mm";
	
	/**
	 * This shared formatter is used only by getCountDownDateTime.
	 */
	private static SimpleDateFormat msDateFormat = new SimpleDateFormat("mm:ss");
	
	/**
	 * A null date gives null rather than an exception; any other date is formatted with the given
	 * pattern.
	 */
	public static String formatDate(Date targetDate, String pattern){
		if (targetDate == null)
			return null;
		
		// The default date instance is reused only as a SimpleDateFormat shell; applyPattern
		// replaces its style, so the result follows the caller's pattern.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
		sdf.applyPattern(pattern);
		return sdf.format(targetDate);
	}
	
	public static String getCurrentDate(String pattern) {
        return formatDate(Calendar.getInstance().getTime(), pattern);
    }
	
	/**
	 * Returns null both for empty text and for text the pattern cannot parse, so callers cannot
	 * tell those cases apart.
	 */
	public static Date toDate(String target, String pattern){
		if(AbStrUtil.isEmpty(target))
			return null;
		try {
			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(); 
			sdf.applyPattern(pattern);
			return sdf.parse(target);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static String getSysdateStr(){
		return getCurrentDate(DATE_PATTERN_8);
	}
	public static String getSysdateStr(String pattern){
		return getCurrentDate(pattern);
	}
	
	private static SimpleDateFormat newShortYMDHMSFormat() {
		return new SimpleDateFormat(DATE_PATTERN_12, Locale.getDefault());
	}
	
	private static SimpleDateFormat newLongYMDHMSFormat() {
		return new SimpleDateFormat(DATE_PATTERN_10, Locale.getDefault());
	}

	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" into the compact pattern 12; if parsing fails the original
	 * string is returned as is.
	 */
	public static String toShortYMDHMS(String time) {

		try {
			Date date = newLongYMDHMSFormat().parse(time);
			return newShortYMDHMSFormat().format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}
	
	/**
	 * Returns null after printing the stack trace when strDate does not match type.
	 */
	public static Date getFormatDate(String strDate ,String type){
		SimpleDateFormat format = new SimpleDateFormat(type , Locale.getDefault());
		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获取日期时间
	 * 
	 * @param strdate
	 * 			日期时间
	 * @param mas
	 * 			需要添加或减少的毫秒数
	 * @param pv
	 * 			时间戳显示格式
	 * @return
	 * @throws ParseException 
	 */
	public static String calcuDate(String strdate,long mas,String pv) 
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pv,Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Parses and formats with the same pattern, so mas shifts the value in place; for example
		// pattern "HH:mm", "10:30" and 5400000 ms give "12:00".
		calendar.setTimeInMillis(format.parse(strdate).getTime()+mas);
		return format.format(calendar.getTime());
	}
	
	/**
	 * 将yyyyMMddHHmmss格式的日期转换为yyyy-MM-dd格式
	 * @param strDate	待转换日期
	 * @return
	 */
	public static String getDateFormat(String strDate){
		if (AbStrUtil.isEmpty(strDate))
			return "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_PATTERN_12 , Locale.getDefault());
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd" , Locale.getDefault());
			return format2.format(format1.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的日期时间转换为HH:mm格式
	 * @param strDate
	 * @return
	 */
	public static String getTimeFormat(String strDate) {
		if (AbStrUtil.isEmpty(strDate))
			return "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_PATTERN_10 , Locale.getDefault());
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm" , Locale.getDefault());
			return format2.format(format1.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 将yyyyMMddHHmmss格式的日期时间转换为yyyy-MM-dd HH:mm:ss格式,显示全部日期时间
	 * @param strDate
	 * @return
	 */
	public static String getDateTimeFormat(String strDate) {
		if (AbStrUtil.isEmpty(strDate))
			return "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_PATTERN_12 , Locale.getDefault());
			SimpleDateFormat format2 = new SimpleDateFormat(DATE_PATTERN_10 , Locale.getDefault());
			return format2.format(format1.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * 计算两个yyyy-MM-dd HH:mm:ss格式日期时间的差值
	 * @param startdate
	 * @param enddate
	 * @param type 返回单位 0:表示天，1:表示小时，2:表示分钟，其他：表示天+小时
	 * @return
	 */
	public static String getTimeDifference(String startdate, String enddate, int type) {
		try {
			long day = 0;
			long hour = 0;
			long min = 0;
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_PATTERN_10 , Locale.getDefault());
			Date d1 = format1.parse(enddate);
			Date d2 = format1.parse(startdate);
			// 毫秒ms 
			long diff = d1.getTime() - d2.getTime();
			// Minutes and hours are remainders within the next larger unit, while days are the
			// full count; for 93,900,000 ms this gives 1 day, 26 % 24 = 2 hours and 1565 % 60 = 5
			// minutes.
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24; 
			long diffDays = diff /(24 * 60 * 60 * 1000);
			day = diffDays;
			hour = diffHours;
			min = diffMinutes;
			String str = "";
			switch (type) {
			case 0:
				str = day+"";
				return str;
			case 1:
				return hour+"";
			case 2:
				return min+"";
			default:
				// Zero parts are dropped, so the example above gives "1天2小时" and a difference
				// under one hour gives an empty string.
				str = (day == 0?"":day+"天")+(hour == 0?"":hour+"小时");
				break;
			}
			return str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 根据日期返回date类型的毫秒
	 * @param pv
	 * @param time
	 * @return
	 */
	public static long getTimeMillis(String pv, String time) {
		// Returns 0 when parsing fails, which is indistinguishable from the epoch itself.
		try {
			SimpleDateFormat format = new SimpleDateFormat(pv,Locale.getDefault());
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0L;
	}
	/**
	 * 日期格式
	 * @param dateStr
	 * @return
	 */
	public static Date stringToDate(String dateStr) {
		String patternString;
        // dateStr must be non-null because trim is called before any check.
        dateStr=dateStr.trim();
        int gindex = dateStr.indexOf("AD");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        if (gindex > -1) {
            // Swaps the era marker for its Chinese form before the era pattern is applied; a later
            // branch may still replace this formatter.
            dateStr = dateStr.substring(0, gindex) + "公元" + dateStr.substring(gindex + "AD".length());
            sdf= new java.text.SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        }
        // Branches are tried in order and the first match picks the pattern, so a string with both
        // a hyphen and a space is read as "yyyy-MM-dd HH:mm:ss" even if it also contains am or pm.
        if (dateStr.indexOf("-") > -1&&dateStr.indexOf(" ")<0) {
            patternString = "yyyyMMddHHmmssZ";
            sdf = new SimpleDateFormat(patternString);
        } else if (dateStr.indexOf("/") > -1&&dateStr.indexOf(" ")>-1) {
        	patternString = "yyyy/MM/dd HH:mm:ss";
            sdf = new SimpleDateFormat(patternString);
        } else if (dateStr.indexOf("-") > -1&&dateStr.indexOf(" ")>-1) {
        	patternString = "yyyy-MM-dd HH:mm:ss";
            sdf= new SimpleDateFormat(patternString);
        }else if ((dateStr.indexOf("/") > -1&&dateStr.indexOf("am")>-1)||dateStr.indexOf("pm")>-1){
        	patternString="yyyy-MM-dd KK:mm:ss a";
        	sdf = new SimpleDateFormat(patternString);
        }else if ((dateStr.indexOf("-") > -1&&dateStr.indexOf("am")>-1)||dateStr.indexOf("pm")>-1){
        	patternString="yyyy-MM-dd KK:mm:ss a";
        	sdf = new SimpleDateFormat(patternString);
        }
        // Parsing with a ParsePosition returns null on failure instead of throwing; if no branch
        // matched, the era pattern set above is used.
        return sdf.parse(dateStr, new ParsePosition(0));
    }
	public static String getCountDownDateTime(Date date){
		// Values over one hour are shown as hours and minutes, so 5,400,000 ms becomes "01:30";
		// shorter values are formatted as minutes and seconds by the shared formatter.
		if(date.getTime()>60*60*1000)
			return String.format(Locale.getDefault(), "%02d:%02d", date.getTime() / (60 * 60 * 1000), date.getTime() / (60 * 1000) % 60);
		else
			return msDateFormat.format(date);
	}
	
	public static long getTimeGap(String startTime, String endTime){
		return 100000000;
	}
}
