/*
 * Static helpers, plus a few instance methods, convert between epoch timestamps, formatted date
 * strings and Chinese weekday names. The stampTo* methods, stampWuYear, timesTwo and
 * getDateTimeByMillisecond read their String argument as milliseconds since the epoch and format
 * it with a fixed or given pattern. times(String), timedate, timet, timesOne, timestamp,
 * changeweek and changeweekOne read it as seconds and multiply by 1000 first. data, dataOne and
 * getTimestamp go the other way: they parse a date string and keep the first ten digits of the
 * millisecond value. Each method builds its own SimpleDateFormat or Calendar, so the class keeps
 * no state besides one constant pattern.
 */
package com.solvivel.user.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

    /**
     * The pattern getCurrentTime(String) falls back to when it is given a null or empty pattern.
     */
    public static final String DATE_TEMPLATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a millisecond duration as "mm:ss". Whole hours are subtracted first and do not
     * appear in the output: 3,725,000 ms loses one hour, leaving 125,000 ms, which is 2 minutes
     * and 5 seconds, giving "02:05".
     */
    public static String formateTimer(long timerStr){
        int sec=0;
        int mSec=0;
        if(timerStr>=1000*3600){
            int hours = (int) (timerStr/(1000*60*60));
            timerStr-=hours*1000*3600;
        }
        if(timerStr>=1000*60){
            mSec=(int) (timerStr/(1000*60));
            timerStr-=mSec*1000*60;
        }
        sec=(int) (timerStr/1000);
        return formateNumber(mSec)+":"+formateNumber(sec);
    }

    private static String formateNumber(int num){
        // %02d pads to at least two digits, so 5 gives "05" while 123 prints in full.
        return String.format("%02d",num);
    }

    /**
     * 获取时间
     */
    public static String getCurrentTime(String pattern) {
        String patterns = pattern;
        if (TextUtils.isEmpty(patterns)) {
            patterns = DATE_TEMPLATE_DEFAULT;
        }
        // The Chinese locale only changes text fields such as month or weekday names; numeric
        // patterns print the same in any locale.
        SimpleDateFormat sdf = new SimpleDateFormat(patterns, Locale.CHINESE);
        return sdf.format(new Date());
    }


    //时间戳转换
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // s must be a decimal count of milliseconds, or the Long constructor throws
        // NumberFormatException. The result is formatted in the device's default time zone, and
        // the methods below follow the same steps with other patterns.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToDate2(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToDate3(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToDate4(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    public static String stampToDate5(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    public static String stampToDate6(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToDateT(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToTime2(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampToTime(String s){
        String res;
        // Formats the minute and second fields of the instant. A duration of 125,000 ms given as
        // an epoch offset gives "02:05" only in time zones whose offset is a whole number of
        // hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String stampWuYear(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Parses a "yyyy-MM-dd" string and compares its year, month and day with today's, ignoring
     * time of day. On a parse failure only a message is printed and date stays null.
     */
    public static boolean isToday(String birthday) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(birthday);
        } catch (Exception e) {
            System.out.println("解析日期错误");
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH) + 1;
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            // 当天生日
            return true;
        }
        return false;
    }

    public static boolean isToday2(String timeStamp) throws Exception {

        // Same day test as isToday, but the input is a millisecond timestamp instead of a date
        // string.
        Long s = new Long(timeStamp);
        Date date = new Date(s);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH) + 1;
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);
        if (year1 == year2 && month1 == month2 && day1 == day2) {
            // 同一天
            return true;
        }
        return false;
    }

    //计算时间、显示时间
    public static String getDistanceTime(long time1, long time2) {
        // Result uses only the largest non-zero unit. For a gap of 90,061,000 ms: day 1, hour 25 -
        // 24 = 1, minute 1501 - 1440 - 60 = 1, so it returns "1天" plus the suffix. A gap under one
        // minute returns "刚刚".
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long diff;
        String naytime;
        // When time1 is earlier than time2 the suffix is "前" (ago); otherwise it is "后" (later).
        // Equal times fall into the second branch with a zero diff.
        if (time1 < time2) {
            diff = time2 - time1;
            naytime = "前";
        } else {
            diff = time1 - time2;
            naytime = "后";
        }
        day = diff / (24 * 60 * 60 * 1000);
        hour = (diff / (60 * 60 * 1000) - day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        if (day != 0)
            return day + "天" + naytime;
        if (hour != 0)
            return hour + "小时" + naytime;
        if (min != 0)
            return min + "分钟" + naytime;
        return "刚刚";
    }

    //字符串转化为日期
    public static Date stringToDate(String dateString, String pattern) throws ParseException {
        // Parses with the default locale and passes ParseException to the caller.
        Date date = new SimpleDateFormat(pattern).parse(dateString);
        return date;
    }

    public static String getTodayDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    public String data(String datas) {
        String res = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        try {
            // Parses the Chinese-labelled pattern and keeps the first ten digits of the
            // millisecond count, which for a 13-digit value such as 1700000000123 gives
            // "1700000000", in seconds. Any exception, including a parse failure or a value
            // shorter than ten digits, is caught and gives null.
            res = String.valueOf(simpleDateFormat.parse(datas).getTime()).substring(0,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //今天的月日
    public static String getTodayDateTimes() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    public static String dataOne(String datas) {
        String res = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        try {
            // Same conversion as data, for a dash-separated pattern.
            res = String.valueOf(simpleDateFormat.parse(datas).getTime()).substring(0,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getTimestamp(String dateStr , String formatStr){
        String res = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.CHINA);
        try {
            // Same as data, but the caller supplies the pattern; a null return means parsing
            // failed.
            res = String.valueOf(simpleDateFormat.parse(dateStr).getTime()).substring(0,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String times(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long cc = Long.valueOf(cc_time);
        // cc_time is read as seconds and must fit in an int. Multiplying by 1000L does the
        // arithmetic in long, so the millisecond value cannot overflow.
        int ss = Integer.parseInt(cc_time);

        re_StrTime = sdf.format(new Date(ss * 1000L));
        return re_StrTime;
    }
    public static String timedate(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);

        re_StrTime = sdf.format(new Date(ss * 1000L));
        return re_StrTime;
    }

    public static String timet(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日" + "  " + "HH:mm");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);
        re_StrTime = sdf.format(new Date(ss * 1000L));
        return re_StrTime;
    }

    public static String times(long ms) {
        // "#" is a placeholder in the pattern that is replaced after formatting by the short
        // weekday name from getWeek.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日" + "  " + "#" + "  " + "HH:mm");
        return format.format(new Date(ms

        )).replaceAll("#", getWeek(ms));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a short Chinese weekday
     * name.
     */
    private static String getWeek(long ms) {
        String week = null;
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(ms);
        calendar.setTime(date);
        int wee = calendar.get(Calendar.DAY_OF_WEEK);
        if (wee == 1) {
            week = "周日";
        } else if (wee == 2) {
            week = "周一";
        } else if (wee == 3) {
            week = "周二";
        } else if (wee == 4) {
            week = "周三";
        } else if (wee == 5) {
            week = "周四";
        } else if (wee == 6) {
            week = "周五";
        } else if (wee == 7) {
            week = "周六";
        }
        return week;
    }

    public String timesOne(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);

        re_StrTime = sdf.format(new Date(ss * 1000L));
        return re_StrTime;
    }

    public static String timesTwo(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long cc = Long.valueOf(cc_time);
        // Unlike the seconds-based neighbours, this reads cc_time as milliseconds, and it parses
        // it as a long, so it has no int range limit.
        long ss = cc;
        re_StrTime = sdf.format(new Date(ss));
        return re_StrTime;
    }

    public static String[] timestamp(String cc_time){
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);

        re_StrTime = sdf.format(new Date(ss * 1000L));
        // Splitting on any of the six Chinese unit characters gives year, month, day, hour, minute
        // and second. String.split drops the trailing empty piece after "秒", so the array has six
        // entries.
        String[] date = re_StrTime.split("[年月日时分秒]");
        return date;
    }

    public static Date stringToDate(String strTime) {

        SimpleDateFormat formatter;
        Date date = null;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A string that does not parse is ignored, and the method then returns null.
            date = formatter.parse(strTime);
        } catch (Exception e) {
        }
        return date;
    }

    public static String getDateTimeByMillisecond(String millisecond,String parsePattern) {
        long millisecond1 = Long.valueOf(millisecond).longValue();
        Date date = new Date(millisecond1);
        SimpleDateFormat dateFormat = new SimpleDateFormat(parsePattern);
        return dateFormat.format(date);
    }

    public String[] division(String line) {
        // Splits on the six Chinese unit characters; input that contains none of them comes back
        // as a single-element array.
        String date[] = line.split("[年月日时分秒]");
        return date;
    }

    public static String changeweek(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);

        // The seconds value is formatted and then parsed back with the same pattern to get a Date
        // whose weekday is read. If parsing fails, wee stays 0, no branch matches, and null is
        // returned.
        re_StrTime = sdf.format(new Date(ss * 1000L));
        int wee = 0;
        try {
            java.util.Date date = null;
            date = (java.util.Date) sdf.parse(re_StrTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            wee = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String week = null;
        if (wee == 1) {
            week = "星期日";
        } else if (wee == 2) {
            week = "星期一";
        } else if (wee == 3) {
            week = "星期二";
        } else if (wee == 4) {
            week = "星期三";
        } else if (wee == 5) {
            week = "星期四";
        } else if (wee == 6) {
            week = "星期五";
        } else if (wee == 7) {
            week = "星期六";
        }
        return week;
    }

    public static String getDateAndWeek(String millisecond,String parsePattern) {
        // millisecond is actually seconds: appending "000" turns, for example, "1700000000" into
        // "1700000000000" ms for formatting, while changeweekOne takes the seconds string as it
        // is.
        String timeStr = MyDateUtils.getDateTimeByMillisecond(millisecond+"000", parsePattern);
        String timeWeek = MyDateUtils.changeweekOne(millisecond);
        return timeStr + "  " + timeWeek;
    }

    public static String changeweekOne(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Long cc = Long.valueOf(cc_time);
        int ss = Integer.parseInt(cc_time);

        re_StrTime = sdf.format(new Date(ss * 1000L));
        int wee = 0;
        try {
            java.util.Date date = null;
            date = (java.util.Date) sdf.parse(re_StrTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            wee = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String week = null;
        if (wee == 1) {
            week = "星期日";
        } else if (wee == 2) {
            week = "星期一";
        } else if (wee == 3) {
            week = "星期二";
        } else if (wee == 4) {
            week = "星期三";
        } else if (wee == 5) {
            week = "星期四";
        } else if (wee == 6) {
            week = "星期五";
        } else if (wee == 7) {
            week = "星期六";
        }
        return week;
    }

    /**
     * 获取系统当前时间
     */
    public static String getCurrentTime() {
        // Current time in the default time zone, to the minute.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取系统当前时间
     */
    public static String getCurrentTime1() {
        // Compact date with no separators, suited to sortable keys.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
                "yyyyMMdd");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    public String week(String time) {
        // Parses a string already in the Chinese-labelled pattern; a parse failure is logged and
        // gives null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        int wee = 0;
        try {
            java.util.Date date = null;
            date = (java.util.Date) sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            wee = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String week = null;
        if (wee == 1) {
            week = "星期日";
        } else if (wee == 2) {
            week = "星期一";
        } else if (wee == 3) {
            week = "星期二";
        } else if (wee == 4) {
            week = "星期三";
        } else if (wee == 5) {
            week = "星期四";
        } else if (wee == 6) {
            week = "星期五";
        } else if (wee == 7) {
            week = "星期六";
        }
        return week;
    }

    public String weekOne(String time) {
        // Same as week, for the dash-separated pattern used by dataOne and timesOne.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        int wee = 0;
        try {
            java.util.Date date = null;
            date = (java.util.Date) sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            wee = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String week = null;
        if (wee == 1) {
            week = "星期日";
        } else if (wee == 2) {
            week = "星期一";
        } else if (wee == 3) {
            week = "星期二";
        } else if (wee == 4) {
            week = "星期三";
        } else if (wee == 5) {
            week = "星期四";
        } else if (wee == 6) {
            week = "星期五";
        } else if (wee == 7) {
            week = "星期六";
        }
        return week;
    }

    //用 java 计算年龄
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        // A birthday later than the current moment is rejected with IllegalArgumentException.
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DATE);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DATE);
        // Age is the current year minus the birth year, so it counts calendar years passed
        // whatever the month and day.
        int age = yearNow - yearBirth;

        return age;
    }

    public static boolean isToday(String time01, String time02) throws Exception {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both arguments are millisecond strings. The method returns true when they fall on the
        // same calendar day in the default time zone, whatever their times of day.
        long lt = new Long(time01);
        Date date1 = new Date(lt);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH) + 1;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);


        long lt2 = new Long(time02);
        Date date2 = new Date(lt2);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int year2 = cal2.get(Calendar.YEAR);
        int month2 = cal2.get(Calendar.MONTH) + 1;
        int day2 = cal2.get(Calendar.DAY_OF_MONTH);


        if (year1 == year2 && month1 == month2 && day1 == day2) {
            // 同一天
            return true;
        }

        return false;
    }

}
