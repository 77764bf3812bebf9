/*
 * Date and time helpers built on Calendar and SimpleDateFormat, always using the device's default
 * time zone and locale. Static methods parse and format strings, each call creating its own
 * formatter. When parsing fails they fall back in different ways: to the current time, null, an
 * empty string or the input itself. Instance methods come from getInstance and work from one
 * stored base date through one Calendar that every instance method changes. Each such method first
 * resets that calendar from the base date, so results never depend on an earlier call.
 * getAllDayListOfWeek is the only method that replaces the base date.
 */
package com.torravia.waterv5.utils;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateUtil {
    /**
     * Patterns for SimpleDateFormat; the _CN variants put Chinese unit characters between fields,
     * and WEEK_CN is a String.format template whose %d receives a week number in getWeekOfYear.
     */
    public static final String yyyy = "yyyy";
    public static final String yyyyMM = "yyyy-MM";
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyyMMddHHmmssSSS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String yyyyMM_CN = "yyyy年MM月";
    public static final String yyyyMMdd_CN = "yyyy年MM月dd日";
    public static final String HHmm = "HH:mm";
    public static final String HHmm_CN = "HH点mm分";
    public static final String MM_CN = "MM月";
    public static final String dd_CN = "dd日";
    public static final String M_CN = "M月";
    public static final String yyyyMd_CN = "yyyy年M月d日";
    public static final String yyyy_CN = "yyyy年";
    public static final String MMdd_CN = "MM月dd日";
    public static final String Md_CN = "M月d日";
    public static final String dd = "dd";
    public static final String MM = "MM";
    public static final String MMdd = "MM-dd";
    public static final String Md = "M-d";
    public static final String MMddHHmm = "MM-dd HH:mm";
    public static final String Hmm = "H:mm";
    public static final String MdHm = "M月d日HH:mm";
    public static final String WEEK_CN = "第%d周";
    /**
     * These are passed to getDateInterval as Calendar field numbers: 1 and 2 equal Calendar.YEAR
     * and Calendar.MONTH, 4 equals Calendar.WEEK_OF_MONTH and 7 equals Calendar.DAY_OF_WEEK.
     */
    public static final int YEAR = 1;// 年
    public static final int MONTH = 2;// 月
    public static final int WEEK = 4;// 星期
    public static final int DAY = 7;// 天

    /**
     * Reference point for every instance method; set once by the constructor and replaced only by
     * getAllDayListOfWeek.
     */
    private Date baseDate = null;
    /**
     * Shared by all instance methods, which each overwrite its time before reading fields, so one
     * instance must not be used from several threads at once.
     */
    private Calendar cal = null;

    /**
     * A null date means the current moment; the stored base then refers to the Date produced by
     * the calendar, not to the argument object.
     */
    private DateUtil(Date date) {
        if (date != null) {
            this.baseDate = date;
        } else {
            this.baseDate = new Date(System.currentTimeMillis());
        }
        cal = Calendar.getInstance();
        cal.setTime(this.baseDate);
        this.baseDate = cal.getTime();
    }

    public static DateUtil getInstance(Date baseDate) {
        return new DateUtil(baseDate);
    }

    public static DateUtil getInstance() {
        return new DateUtil(null);
    }

    /**
     * Moves the year by pYear and sets January 1 while keeping the base's time of day; for
     * example, a base on the 15th of August at 10:30 with pYear -1 gives January 1 of the previous
     * year at 10:30.
     */
    public Date getFirstDayOfYear(int pYear) {
        cal.setTime(baseDate);
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + pYear);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * Today at 00:00:00 in the default zone; the millisecond field is not cleared, so it carries
     * the current millisecond.
     */
    public static Date getStartTimeOfDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Today at 23:59:59 plus the current millisecond, since that field is left as it is.
     */
    public static Date getEndTimeOfDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * December 31 of the shifted year, keeping the base's time of day.
     */
    public Date getLastDayOfYear(int pYear) {
        cal.setTime(baseDate);
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + pYear);
        cal.set(Calendar.MONTH, 11);
        cal.set(Calendar.DATE, 31);
        return cal.getTime();
    }

    /**
     * Shifts by whole quarters as 3*pQuarters months, then snaps to the first month of the quarter
     * containing the result. For example, a base in May (month 4) with pQuarters 1 lands in August
     * (7), which the third branch maps to July 1; the time of day is kept.
     */
    public Date getFirstDayOfQuarter(int pQuarters) {
        cal.setTime(baseDate);
        cal.add(Calendar.MONTH, 3 * pQuarters);
        int month = cal.get(Calendar.MONTH);
        // Month indexes are zero-based, so 0..2 is January to March; MONTH and DATE are both set
        // before getTime, so a leftover day such as 31 is resolved only after both are in place.
        if (month >= 0 && month <= 2) {
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
        }
        if (month >= 3 && month <= 5) {
            cal.set(Calendar.MONTH, 3);
            cal.set(Calendar.DATE, 1);
        }
        if (month >= 6 && month <= 8) {
            cal.set(Calendar.MONTH, 6);
            cal.set(Calendar.DATE, 1);
        }
        if (month >= 9 && month <= 11) {
            cal.set(Calendar.MONTH, 9);
            cal.set(Calendar.DATE, 1);
        }
        return cal.getTime();
    }
	
	/**
	 * Steps back exactly 86,400,000 ms (24 hours, within int range) and then truncates to
	 * midnight, giving the start of the previous calendar day.
	 */
	public Date getYesterday() {
		long now = baseDate.getTime();
		long yesterday = now - (1000 * 60 * 60 * 24);
		cal.setTimeInMillis(yesterday);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	/**
	 * Same as getYesterday but 24 hours forward, giving the start of the next day.
	 */
	public Date getTomorrow() {
		long now = baseDate.getTime();
		long mm = now + (1000 * 60 * 60 * 24);
		cal.setTimeInMillis(mm);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}



    /**
     * Same quarter shift as getFirstDayOfQuarter, then picks the fixed last day of the quarter's
     * final month: 31 for March and December, 30 for June and September.
     */
    public Date getLastDayOfQuarter(int pQuarters) {
        cal.setTime(baseDate);
        cal.add(Calendar.MONTH, 3 * pQuarters);
        int month = cal.get(Calendar.MONTH);
        if (month >= 0 && month <= 2) {
            cal.set(Calendar.MONTH, 2);
            cal.set(Calendar.DATE, 31);
        }
        if (month >= 3 && month <= 5) {
            cal.set(Calendar.MONTH, 5);
            cal.set(Calendar.DATE, 30);
        }
        if (month >= 6 && month <= 8) {
            cal.set(Calendar.MONTH, 8);
            cal.set(Calendar.DATE, 30);
        }
        if (month >= 9 && month <= 11) {
            cal.set(Calendar.MONTH, 11);
            cal.set(Calendar.DATE, 31);
        }
        return cal.getTime();
    }

    /**
     * Moves mMonth months from the base and sets the 1st; the time of day is kept.
     */
    public Date getFirstDayOfMonth(int mMonth) {
        cal.setTime(baseDate);
        cal.add(Calendar.MONTH, mMonth);
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * 获取本月的最后一天
     *
     * @param mMonth 相对目前月份
     * @return
     */
    public Date getLastDayOfMonth(int mMonth) {
        // Goes to the 1st of the month after the target and steps back one day, so month length
        // and leap years come from the calendar; for example, mMonth 0 in February goes to March 1
        // and then to February 28 or 29.
        cal.setTime(baseDate);
        cal.add(Calendar.MONTH, mMonth + 1);
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    // 每旬10天
    public Date getFirstDayOfTendays(int tDays) {
        // Splits a month into ten-day periods starting on the 1st, 11th and 21st; the last period
        // runs to the month's end. tDays shifts by whole periods, treating each month as three
        // periods of ten days, i.e. 30 days.
        cal.setTime(baseDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int newday = 1;
        // newday is the first day of the base's period; it is always 1, 11 or 21.
        if (day >= 21) {
            newday = 21;
        } else if (day >= 11 && day < 21) {
            newday = 11;
        } else if (day >= 1 && day < 11) {
            newday = 1;
        }
        // d counts days from the start of the month in 30-day months. Because newday ends in 1, d
        // % 30 is always 1, 11 or 21 and never 0. Example: newday 11 and tDays 2 give d 31, so t
        // is 1 and m is 1: the 1st of the next month.
        if (tDays > 0) {// 向后偏移 tDays 旬
            int d = (newday + tDays * 10);
            int t = d / 30; // 月份
            int m = d % 30;
            cal.add(Calendar.MONTH, t);
            cal.set(Calendar.DAY_OF_MONTH, m);
        } else {
            // Integer division and remainder keep the sign of d, so m lies in -29..0. Example:
            // newday 1 and tDays -1 give m -10 and result -9, so the month steps back one and the
            // day becomes 21. tDays 0 leaves newday unchanged.
            int d = (tDays * 10);
            int t = d / 30;// 月份
            int m = d % 30;
            int result = (newday + m);
            if (result <= 0) {
                t = t - 1;
                result = (newday + m + 30);
            }
            // The month is moved before the day is set; if the base day is past the end of the
            // target month, add clamps it first, and the set day is at most 21.
            cal.add(Calendar.MONTH, t);
            cal.set(Calendar.DAY_OF_MONTH, result);
        }
        return cal.getTime();
    }

    /**
     * The start of the following period minus one day. For example, a base on the 25th of April
     * with tDays 0 finds May 1 as the next start and returns April 30; the time of day comes from
     * the base.
     */
    public Date getLastDayOfTendays(int tDays) {
        Date firstDay = getFirstDayOfTendays(tDays + 1);
        cal.setTime(firstDay);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /***
     * 获取开始周第一天
     *
     * @param week 相对目前的周数
     * @return
     */
    public Date getFirstDayOfWeek(int week) {
        // Returns the Monday, at 00:00, of a Monday-to-Sunday week; week counts weeks from the
        // base's week.
        cal.setTime(baseDate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0 for Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;// 0:星期日 ;1:星期一.
        // Setting DAY_OF_WEEK resolves inside the calendar's own week, whose first day depends on
        // the default locale; with a Sunday-first week a Sunday would jump forward to the next
        // Monday, so the offset is reduced by one week first.
        if (w == 0)// 星期日
            week = week - 1;
        // Example: a Wednesday base with week 1 moves to the next Wednesday and then to that
        // week's Monday.
        cal.add(Calendar.DATE, week * 7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 设置为0时
        cal.set(Calendar.MINUTE, 0); // 设置为0分
        cal.set(Calendar.SECOND, 0); // 设置为0秒
        cal.set(Calendar.MILLISECOND, 0); // 设置为0毫秒
        return cal.getTime();
    }

    /***
     * 获取本周最后一天
     *
     * @param week 相对目前的周数
     * @return
     */
    public Date getLastDayOfWeek(int week) {
        cal.setTime(baseDate);
        // As in getFirstDayOfWeek, a Sunday ends the Monday-based week before the next Monday.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            week = week - 1;
        cal.add(Calendar.DATE, week * 7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Monday plus six days is Sunday; the result is the start of Sunday (00:00), not its end.
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 设置为0时
        cal.set(Calendar.MINUTE, 0); // 设置为0分
        cal.set(Calendar.SECOND, 0);// 设置为0秒
        cal.set(Calendar.MILLISECOND, 0);// 设置为0毫秒
        return cal.getTime();
    }

    /**
     * type is a Calendar field constant such as Calendar.DATE; each call starts again from the
     * base, so repeated calls never add up.
     */
    public Date add(int type, int value) {
        cal.setTime(baseDate);
        cal.add(type, value);
        return cal.getTime();
    }

    /**
     * Calendar.roll changes one field by one unit without carrying into larger fields; for
     * example, rolling MONTH up from December gives January of the same year.
     */
    public Date roll(int type, boolean value) {
        cal.setTime(baseDate);
        cal.roll(type, value);
        return cal.getTime();
    }

    /****
     * 转换String转成日期
     *
     * @param pDate 日期字符
     * @param mPattern 格式
     * @return DATE 日期
     */
    public static Date strToDate(String pDate, String mPattern) {
        // A null or empty input returns the current time, and so does a parse failure, because
        // rDate keeps its initial value when parse throws.
        Date rDate = new Date();
        if (pDate == null || pDate.equals(""))
            return rDate;
        DateFormat format = new SimpleDateFormat(mPattern);
        try {
            rDate = format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rDate;
    }

    /****
     * 转换String转成日期yyyy-MM-dd
     *
     * @param pDate 字符日期
     * @return DATE 日期
     */
    public static Date strToDate(String pDate) {
        // Accepts only year-month-day, optionally followed by an hour; any other shape, or a null
        // or empty string, returns null.
        Date rDate = null;
        if (pDate == null || pDate.equals("")) {
            return rDate;
        }
        // 日期格式有可能是yyyy-M-d或者yyyy-MM-dd HH形式
        String yyyyMMddRegex = "\\d{4}-\\d{1,2}-\\d{1,2}";
        String yyyyMMddHHRegex = "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}";
        // String.matches must match the whole string, so text after the day or hour sends the
        // input to the rejection branch.
        if (pDate.matches(yyyyMMddRegex)) {
            pDate += " 00:00";
        } else if (pDate.matches(yyyyMMddHHRegex)) {
            pDate += ":00";
        } else {
            System.out.println(pDate + " 格式不正确");
            return rDate;
        }
        // The pattern reads the part after the colon as seconds, so an input with hour 14 becomes
        // "… 14:00" and parses as 14 hours, 0 minutes and 0 seconds; one-digit months and days
        // parse because field widths are not enforced here.
        String mPattern = "yyyy-MM-dd HH:ss";
        DateFormat format = new SimpleDateFormat(mPattern);
        try {
            rDate = format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rDate;
    }

    /****
     * Date 转换成String 日期
     *
     * @param pDate Date 对象日期
     * @return String 字符日期格式
     */
    public static String dateToStr(Date pDate, String mPattern) {
        // A null date gives an empty string instead of an exception.
        if (pDate == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat(mPattern);
        return format.format(pDate);
    }

    public static String dateToStr(Date pDate) {
        if (pDate == null)
            return "";
        String mPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(mPattern);
        return format.format(pDate);
    }

    /**
     * 将日期转换成星期几
     *
     * @param pDate
     * @return 日期的周表示
     */
    public static String dateToWeek(Date pDate) {
        // DAY_OF_WEEK - 1 maps Sunday to index 0 of the array; the date-string fallback applies
        // only if that index is outside 0..6.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(pDate);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0 || w > 6) {
            return dateToStr(pDate, DateUtil.yyyyMMdd);
        } else {
            return weekDays[w];
        }
    }
    /**
     * 将日期转换成星期几
     *
     * @param pDate
     * @return 日期的周表示
     */
    public static String dateToWeek2(Date pDate) {
        // Same lookup as dateToWeek but with the shorter weekday labels.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(pDate);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0 || w > 6) {
            return dateToStr(pDate, DateUtil.yyyyMMdd);
        } else {
            return weekDays[w];
        }
    }

    /**
     * 返回格式如：05-11(星期一)
     *
     * @param date 日期
     * @return
     */
    public static String formatDateToWeek(Date date) {
        return DateUtil.dateToStr(date, "MM-dd") + "(" + DateUtil.dateToWeek(date) + ")";
    }

    /***
     * 取得当前日期:yyyy-MM-dd
     *
     * @return
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance()
                .getTime());
    }

    /***
     * 按指定格式取得当前日期
     *
     * @return
     */
    public static String getCurrentDate(String mPattern) {

        return new SimpleDateFormat(mPattern).format(Calendar.getInstance()
                .getTime());
    }

    /***
     * 按指定格式取得当前日期之前day天的日期
     *
     * @return
     */
    public static String getBeforeCurrentDate(String mPattern, int day) {

        // Subtracts day days from now; a negative day gives a future date.
        DateFormat format = new SimpleDateFormat(mPattern);
        Date nowdate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowdate);
        cal.add(Calendar.DAY_OF_MONTH, -day);
        nowdate = cal.getTime();
        String date = format.format(nowdate);

        return date;
    }

    /**
     * 将一个格式为pattern的时间字符串转换为java.util.date
     *
     * @param strDate：日期字符串
     * @param pattern：格式
     * @return 格式化后的date
     * @Title: getDate
     */
    public static Date getDate(String strDate, String pattern) {
        // Unlike strToDate, a parse failure here returns null, while a null string still returns
        // the current time; a null pattern defaults to yyyy-MM-dd.
        if (strDate == null) {
            return new Date();
        }
        if (pattern == null) {
            pattern = "yyyy-MM-dd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(strDate);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将一个格式为yyyy-MM-dd的日期字符串转换为inPattern形式
     *
     * @param strDate：日期字符串
     * @param inPattern：格式
     * @return 格式化后的日期字符串
     * @Title: getFormatDateStr
     */
    public static String getFormatDateStr(String strDate, String inPattern) {
        // The input is assumed to be in yyyy-MM-dd.
        return getFormatDateStr(strDate, DateUtil.yyyyMMdd, inPattern);
    }

    /**
     * 将一个格式为pattern的日期字符串，按convertPattern转换
     *
     * @param strDate：日期字符串
     * @param pattern：格式
     * @return 格式化后的日期字符串
     * @Title: getFormatDateStr
     */
    public static String getFormatDateStr(String strDate, String pattern,
                                          String convertPattern) {
        // A null or unparseable input formats the current time instead, so callers cannot tell a
        // failure from today.
        if (strDate == null) {
            return dateToStr(new Date(), convertPattern);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return dateToStr(format.parse(strDate), convertPattern);
        } catch (Exception e) {
            return dateToStr(new Date(), convertPattern);
        }
    }

    /**
     * time is epoch milliseconds.
     */
    public static String getFormatDateStr(long time, String pattern) {
        return dateToStr(new Date(time), pattern);
    }

    /****
     * 返回指定的日期加上年，月，日后的yyyy-MM-dd格式日期
     *
     * @param pDate 字符日期
     * @return 字符日期
     */
    public static String getLastDate(String pDate, int year, int month, int day) {

        // Returns an empty string if pDate is not yyyy-MM-dd.
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Years, then months, then days are added in that order, each clamping the day of month;
        // for example, January 31 plus one month gives the last day of February before the day
        // offset is applied.
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /****
     * 返回指定的日期加上年，月，日后的yyyy-MM-dd格式日期
     *
     * @param pDate 字符日期
     * @return 字符日期
     */
    public static String getLastDate2(String pDate, int year, int month, int day) {
        // Same steps and result as getLastDate.
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /****
     * 返回指定的日期之前n个月的月份(yyyy-MM)
     *
     * @param pDate  字符日期
     * @param number 个数
     * @return 月份数组
     */
    public static String[] getLastMonth(String pDate, int number) {

        // Returns an empty array if the date cannot be parsed.
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return new String[0];
        }
        String[] strDates = new String[number];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Each pass restarts from the parsed date and subtracts i+1 months, so entry 0 is the
        // month before the input. For example, an input in March with number 3 gives February,
        // January and the previous December; number 0 gives an empty array.
        for (int i = 0; i < number; i++) {
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -(i + 1));
            strDates[i] = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
        }

        return strDates;
    }


    /**
     * Timestamp extends Date, so it is formatted directly with the given pattern.
     */
    public static String getDateFromTimestamp(Timestamp ts, String pattern) {
        String mdate = "";
        SimpleDateFormat dtFormatdB = new SimpleDateFormat(pattern);
        mdate = dtFormatdB.format(ts);
        return mdate;
    }

    /**
     * Uses getDate's rules: a null string becomes the current time, and an unparseable one gives
     * null.
     */
    public static Timestamp getTimestamp(String pDate, String pattern) {

        Date date = getDate(pDate, pattern);
        return date == null ? null : new Timestamp(date.getTime());

    }

    public static Timestamp getNowTimestamp() {
        long time = System.currentTimeMillis();
        return new Timestamp(time);
    }

    /**
     * Permanently replaces this instance's base date, so later calls on the same instance use
     * pDate. pDate goes through the one-argument strToDate and must be year-month-day with an
     * optional hour. Returns seven strings, Monday through Sunday.
     */
    public List<String> getAllDayListOfWeek(String pDate, String mPattern) {

        baseDate = DateUtil.strToDate(pDate);
        Date mDate = getFirstDayOfWeek(0);
        List<String> dates = new ArrayList<String>();
        // Milliseconds in one day, despite the name; being long, onedaysec * i is computed in long
        // arithmetic.
        long onedaysec = 24 * 60 * 60 * 1000;
        for (int i = 0; i < 7; i++) {
            Date nDate = new Date(mDate.getTime() + onedaysec * i);
            dates.add(DateUtil.dateToStr(nDate, mPattern == null ? "yyyy-MM-dd"
                    : mPattern));
        }
        return dates;

    }

    /**
     * 与当前的差距，转换成友好的描叙
     *
     * @param l
     * @return
     */
    public static String getFriendlyDate(long l) {

        // Describes how long ago a millisecond timestamp was, measured in whole seconds against
        // now. Future timestamps give a negative difference and so also read as "刚刚".
        Date date = new Date();
        Date nowdate = Calendar.getInstance().getTime();
        try {
            date = new Date(l);
            String time = new SimpleDateFormat("HH:mm").format(date);
            String dayTime = new SimpleDateFormat("MM-dd").format(date);
            String yearTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
            // day is the difference in calendar year, not in days; it decides whether dates more
            // than eight days old show the year.
            int day = getDateInterval(nowdate, date, YEAR);

            long mDs = System.currentTimeMillis() / 1000 - date.getTime() / 1000;
            // Example: 150 seconds ago gives 150/60 = 2 minutes; 30 hours ago falls into the
            // second-day bucket and gives "1天前 " with a trailing space. Beyond eight days, a time
            // in the same year shows MM-dd.
            if (mDs <= 60)
                dayTime = "刚刚";
            else if (mDs <= 60 * 60)
                dayTime = mDs / 60 + "分钟前";
            else if (mDs <= 60 * 60 * 24)
                dayTime = mDs / (60 * 60) + "小时前";
            else if (mDs <= 60 * 60 * 24 * 2)
                dayTime = "1天前 ";
            else if (mDs <= 60 * 60 * 24 * 3)
                dayTime = "2天前 ";
            else if (mDs <= 60 * 60 * 24 * 4)
                dayTime = "3天前 ";
            else if (mDs <= 60 * 60 * 24 * 5)
                dayTime = "4天前 ";
            else if (mDs <= 60 * 60 * 24 * 6)
                dayTime = "5天前 ";
            else if (mDs <= 60 * 60 * 24 * 7)
                dayTime = "6天前 ";
            else if (mDs <= 60 * 60 * 24 * 8)
                dayTime = "7天前 ";
            else if (day != 0)
                dayTime = yearTime;
            return dayTime;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 与当前的差距，转换成友好的描叙
     *
     * @param l
     * @return
     */
    public static String getFriendlyDate2(long l) {

        // Like getFriendlyDate, but past the first hour it shows a clock time or a date with time
        // instead of counting hours and days.
        Date date = new Date();
        Date nowdate = Calendar.getInstance().getTime();
        try {
            date = new Date(l);
            String time = new SimpleDateFormat("HH:mm").format(date);
            String dayTime = new SimpleDateFormat("MM-dd HH:mm").format(date);
            String yearTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(date);
            int day = getDateInterval(nowdate, date, YEAR);

            long mDs = System.currentTimeMillis() / 1000 - date.getTime() / 1000;
            if (mDs <= 60)
                dayTime = "刚刚";
            else if (mDs <= 60 * 60)
                dayTime = mDs / 60 + "分钟前";
            else if (date.getDay() == nowdate.getDay()
                    && mDs <= 60 * 60 * 24) {
                dayTime = time;
            } else if (day != 0)
                dayTime = yearTime;
            return dayTime;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 与当前的差距，转换成友好的描叙
     *
     * @param l
     * @return
     */
    public static String getFriendlyDateToSecond(long l) {
        // Same rules as getFriendlyDate2, with seconds added to every clock format.
        Date date = new Date();
        Date nowdate = Calendar.getInstance().getTime();
        try {
            date = new Date(l);
            String time = new SimpleDateFormat("HH:mm:ss").format(date);
            String dayTime = new SimpleDateFormat("MM-dd HH:mm:ss")
                    .format(date);
            String yearTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(date);
            int day = getDateInterval(nowdate, date, YEAR);

            long mDs = System.currentTimeMillis() / 1000 - date.getTime() / 1000;
            if (mDs <= 60)
                dayTime = "刚刚";
            else if (mDs <= 60 * 60)
                dayTime = mDs / 60 + "分钟前";
            else if (date.getDay() == nowdate.getDay()
                    && mDs <= 60 * 60 * 24) {
                dayTime = time;
            } else if (day != 0)
                dayTime = yearTime;
            return dayTime;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 判断两个字符日期是不是同一年
     *
     * @param pDate1
     * @param pDate2
     * @return
     */
    public static boolean isSameYear(String pDate1, String pDate2) {
        // Strings are parsed as yyyy-MM-dd through strToDate, so an empty or unparseable string
        // counts as the current year.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(DateUtil.strToDate(pDate1, "yyyy-MM-dd"));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(DateUtil.strToDate(pDate2, "yyyy-MM-dd"));
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }

    /**
     * @return 是否晚于今天零点
     * @Title: 判断日期是不是今天
     */
    public static boolean isToday(String pData) {
        // Returns true for any time later than today's midnight, including future days.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (pData != null && !"".equals(pData)) {
            Date date = null;
            try {
                date = format.parse(pData);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            // targetCal starts at now and has its date fields copied from nowCal before nowCal is
            // reused at the end to hold the parsed time, so this order must be kept.
            Calendar nowCal = Calendar.getInstance();// 当前日期
            Calendar targetCal = Calendar.getInstance();
            targetCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
            targetCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
            targetCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));
            // The millisecond field is not cleared, so the target keeps now's milliseconds; a
            // parsed time of exactly 00:00 today is therefore not after it and returns false.
            targetCal.set(Calendar.HOUR_OF_DAY, 0);
            targetCal.set(Calendar.MINUTE, 0);
            targetCal.set(Calendar.SECOND, 0);
            nowCal.setTime(date);
            if (nowCal.after(targetCal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 得到日期所在月份的第一天
     *
     * @param pDate "yyyy-MM-dd"
     * @return
     */
    public static Date getFirstDayOfMonth(String pDate) {
        // The result keeps the parsed time, which is midnight; an empty or unparseable string
        // falls back to the current time through strToDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, "yyyy-MM-dd"));
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * 得到日期所在月份的最后一天
     *
     * @param pDate
     * @return
     */
    public static Date getLastDayOfMonth(String pDate) {
        // Same next-month-minus-one-day method as the instance version, applied to the parsed
        // date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, "yyyy-MM-dd"));
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * 获取日期所在的周的第一天
     *
     * @param pDate "yyyy-MM-dd"
     * @return
     */
    public static Date getFirstDayOfWeek(String pDate) {
        // Same Sunday handling as the instance getFirstDayOfWeek: Sunday goes back seven days
        // before DAY_OF_WEEK is set, and the zero-day add in the else branch changes nothing.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, "yyyy-MM-dd"));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;// 0:星期日 ;1:星期一.
        if (w == 0)// 星期日
            cal.add(Calendar.DAY_OF_MONTH, -7);
        else
            cal.add(Calendar.DAY_OF_MONTH, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 设置为0时
        cal.set(Calendar.MINUTE, 0); // 设置为0分
        cal.set(Calendar.SECOND, 0); // 设置为0秒
        cal.set(Calendar.MILLISECOND, 0); // 设置为0毫秒
        return cal.getTime();
    }

    /***
     * 获取周的最后一天
     *
     * @param pDate "yyyy-MM-dd"
     * @return 指定日期所在周的最后一天
     */
    public static Date getLastDayOfWeek(String pDate) {
        // Monday of the Monday-to-Sunday week plus six days; the result is Sunday at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, "yyyy-MM-dd"));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;// 0:星期日 ;1:星期一.
        if (w == 0)
            cal.add(Calendar.DAY_OF_MONTH, -7);
        else
            cal.add(Calendar.DAY_OF_MONTH, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.HOUR_OF_DAY, 0); // 设置为0时
        cal.set(Calendar.MINUTE, 0); // 设置为0分
        cal.set(Calendar.SECOND, 0);// 设置为0秒
        cal.set(Calendar.MILLISECOND, 0);// 设置为0毫秒
        return cal.getTime();
    }

    /**
     * DAY_OF_YEAR 1 is January 1 of the parsed date's year, at the parsed time of day.
     */
    public static Date getFirstDayOfYear(String pDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, "yyyy-MM-dd"));
        cal.set(Calendar.DAY_OF_YEAR, 1);
        return cal.getTime();
    }

    /**
     * Joins two yyyy-MM-dd HH:mm strings with mPattern as the separator; a null date yields an
     * empty part.
     */
    public static String installDate(Date pDateBegin, Date pDateEnd,
                                     String mPattern) {

        return dateToStr(pDateBegin, "yyyy-MM-dd HH:mm") + mPattern
                + dateToStr(pDateEnd, "yyyy-MM-dd HH:mm");

    }

    /**
     * 返回一个日期是第几周，格式如：第33周
     *
     * @param pDate
     * @return
     */
    public static String getWeekOfYear(String pDate) {

        return getWeekOfYear(pDate, "yyyy-MM-dd");

    }

    /**
     * A Sunday is moved into the Monday-based week that it ends before reading WEEK_OF_YEAR. The
     * number itself follows the default locale's week rules, such as the first day of the week and
     * the minimum days in week one.
     */
    public static String getWeekOfYear(String pDate, String mPattern) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, mPattern));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;// 0:星期日 ;1:星期一.
        if (w == 0)// 星期日
            cal.add(Calendar.DAY_OF_MONTH, -7);
        else
            cal.add(Calendar.DAY_OF_MONTH, 0);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return String.format(WEEK_CN, cal.get(Calendar.WEEK_OF_YEAR));
    }

    /**
     * Only Saturday and Sunday return false; public holidays are not considered. An unparseable
     * date is treated as today through strToDate.
     */
    public static boolean isWorkDay(String pDate, String mPattern) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.strToDate(pDate, mPattern));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;// 0:星期日 ;1:星期一.

        if (w == 0 || w == 6) {
            return false;
        }
        return true;

    }

    /**
     * Subtracts a single Calendar field of pDate2 from that of pDate1, without measuring elapsed
     * time. With YEAR, December 31 against January 1 of the next year gives -1; with DATE, only
     * the day of month is compared, whatever the month.
     */
    public static int getDateInterval(Date pDate1, Date pDate2, int mSource) {

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(pDate1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(pDate2);
        return cal1.get(mSource) - cal2.get(mSource);
    }

    /**
     * Any exception, including a failed parse, returns the input string unchanged.
     */
    public static String getFrendlyDate(String pDate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(pDate);
            pDate = getFriendlyDate(date.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pDate;
    }
    public static String getFrendlyDate2(String pDate) {
        // An empty string or the literal text "null" in any case shows as "--".
        if(TextUtils.isEmpty(pDate)){
            return "--";
        }
        if (pDate.toLowerCase().equals("null")){
            return "--";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(pDate);
            pDate = getFriendlyDate2(date.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pDate;
    }

    public static String getFrendlyDateToSecond(String pDate) {
        if(TextUtils.isEmpty(pDate)){
            return "--";
        }
        if (pDate.toLowerCase().equals("null")){
            return "--";
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(pDate);
            pDate = getFriendlyDateToSecond(date.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pDate;
    }

    /**
     * 获取补偿n天后的时间
     * @return
     */
    public static String getAddDays(int n) {
        // The current time plus n days, formatted with seconds; a negative n goes back.
        DateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String dataStr="";
        try {
            // 获得当前时间 date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, n);
            date= calendar.getTime();
            dataStr = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();// 捕捉格式化未遂的异常   
        }
        return dataStr;
    }

    /**
     * 指定日期加上day天后的日期
     *
     * @return
     */
    public static String getBeforeForDayDate(String date, int day) {
        // Adds day days to a yyyy-MM-dd date and returns the same format; a negative day goes
        // back, and a parse failure returns the input unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date formatDate = df.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(formatDate);
            c.add(Calendar.DATE, day); // 这里设置天数
            String forDay = df.format(c.getTime());
            return forDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * day 必须是yyyy-MM-dd 格式
     *
     * @param day
     * @return
     */
    public static String getDayForDate(String day) {
        // Reformats a date as yyyy-MM-dd HH:mm:ss with the time at 00:00:00. Parsing reads only as
        // much of the string as it needs, so a trailing time part is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(day);
            String dayDate = df.format(date);
            return dayDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * An exact string comparison with today's yyyy-MM-dd, so unpadded months or days never match.
     */
    public static boolean isCurrentDayDate(String pDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (pDate.equals(df.format(new Date()))) {
            return true;
        }
        return false;
    }

    /**
     * 判断时间是否超过当前时间
     *
     * @param pDate
     * @param mPattern
     * @return
     */
    public static boolean isLastCurrentDate(String pDate, String mPattern) {
        // Returns false only when the parsed time is later than now; past or equal times, and
        // strings that fail to parse, return true.
        DateFormat df = new SimpleDateFormat(mPattern);
        Date date = null;
        Date now = new Date();
        try {
            date = df.parse(pDate);
            if (date.getTime() > now.getTime()) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }
}
