/*
 * Static helpers for an Android app: date strings built from the device clock with Calendar,
 * parsing of "yyyy-MM-dd HH:mm:ss" text, date-range strings in the forms "start,end" and
 * "start～end", in-place sorts of map lists by a date field, a system notification gated on stored
 * preferences, tree and lookup searches over lists of maps, and fixed id lists. The class keeps no
 * state: each method makes its own SimpleDateFormat and Calendar. The range helpers work as a set:
 * getDateSegmentFormat counts days with getDatesCountDays and then shortens the end date with
 * paseDateByDays, and getDaysFromString reverses that shortening.
 */
package com.torravia.waterv5.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.widget.TextView;

import com.torravia.waterv5.R;
import com.torravia.waterv5.djpaimai.App;
import com.torravia.waterv5.update.UpdateService;
import com.torravia.waterv5.views.activity.SplashActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ToolConstents {

    /**
     * 更新标识
     */
    public static void updateFlag(Context context) {
        /**
         * 只改 flag
         */
        UpdateService.Builder.create(App.UPDATE_URL).setStoreDir("update/flag").setDownloadSuccessNotificationFlag(-1).setDownloadErrorNotificationFlag(-1).build(context);
    }

    /**
     * 结果是否成功
     *
     */
    public static boolean isRequestSuccess(String result) {
        // Only the exact, case-sensitive text "SUCCESS" gives true; null, empty or any other text
        // gives false.
        if (result != null && result.length() > 0 && result.equals("SUCCESS")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The last two characters are cut off before parsing, so the input must be a "yyyy-MM-dd
     * HH:mm:ss" value followed by two more characters; for example "...08:30:00xx" gives 8.0. Only
     * ParseException is caught and turned into -1; a null or shorter-than-two string throws
     * instead.
     */
    public static float getHourByTimeString(String time) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tsStr = time.substring(0, time.length() - 2);
        Date d;
        try {
            d = (Date) dateTimeFormat.parse(tsStr);
            return d.getHours();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取时间
     *
     * @param type 1:小时（含分钟的小数部分），2:星期，3:月份
     */
    public static float getTimeByTimeString(String time, int type) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tsStr = time.substring(0, time.length());
        Date d;
        try {
            d = (Date) dateTimeFormat.parse(tsStr);
            // Type 1 adds minutes as a fraction of an hour, so 08:30 gives 8.5; type 2 gives
            // Date.getDay(), 0 for Sunday through 6 for Saturday; type 3 turns the zero-based
            // month into 1 to 12. Any other type returns -1, the same value as a parse failure.
            if (type == 1) {
                return d.getHours() + (float) d.getMinutes() / 60;
            } else if (type == 2) {
                return d.getDay();
            } else if (type == 3) {
                return d.getMonth() + 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 相对当前月份偏移 offMonth 个月；offMonth 为 0 时按天偏移 day 天，否则设置为第 day 日，如果输入的day大于月末，则设置为月末
     */
    public static String getDateTime(int offMonth, int day) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = null;

        ca = Calendar.getInstance();
        ca.clear();
        ca.setTime(new Date());
        // Months are added to today before the branch, so with offMonth 0 the day argument is a
        // day count from today: day -7 gives the date a week ago at 00:00:00.
        ca.add(Calendar.MONTH, offMonth);
        if (offMonth == 0) {
            ca.add(Calendar.DAY_OF_MONTH, day);
        } else {
            Calendar car = Calendar.getInstance();
            // The day-of-month of the date DateUtil returns for offMonth is the upper cap for day:
            // with a cap of 28, day 31 becomes 28 and day 15 stays 15.
            car.setTime(DateUtil.getInstance().getLastDayOfMonth(offMonth));
            //如果day大于月末，则设置为月末
            int num = Integer.parseInt(new SimpleDateFormat("dd").format(car.getTime()));
            ca.set(Calendar.DAY_OF_MONTH, day > num ? num : day);
        }

        // Hour, minute and second are zeroed after the day is chosen; milliseconds stay set but
        // the pattern does not print them.
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        String ds = dateTimeFormat.format(ca.getTime());
        ca.clear();
        return ds;
    }

    /**
     * 相对当前日期的天数 的日期字符串
     */
    public static String getDateTimeDay(int day) {
        // Gives today shifted by day days at 00:00:00, so -1 gives yesterday's midnight and 0
        // today's.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = null;
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.DAY_OF_MONTH, day);
        //时分秒设为0
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        return dateTimeFormat.format(ca.getTime());
    }

    /**
     * 返回 当前时间的 天+ 实际分割的 时分秒 的值
     */
    public static String getDateTimeDay(int day, int H, int M, int S) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = null;
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.DAY_OF_MONTH, day);
        // Calendar is lenient by default, so out-of-range fields roll over: H 24 with day 0 gives
        // the next day at 00:00:00.
        ca.set(Calendar.HOUR_OF_DAY, H);
        ca.set(Calendar.MINUTE, M);
        ca.set(Calendar.SECOND, S);
        return dateTimeFormat.format(ca.getTime());
    }

    public static String getDateTimeMonth(int add) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = null;
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        // The month is shifted before the day is set to 1, so add -1 gives the first day of the
        // previous month at midnight.
        ca.add(Calendar.MONTH, add);
        //当月的第一天
        ca.set(Calendar.DAY_OF_MONTH, 1);
        //时分秒设为0
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        return dateTimeFormat.format(ca.getTime());
    }

    public static String getDateTimeYear(int add) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ca = null;
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        // The year is shifted, then month 0 and day 1 select January 1 of that year at midnight.
        ca.add(Calendar.YEAR, add);
        //当年的第一天
        ca.set(Calendar.MONTH, 0);
        ca.set(Calendar.DAY_OF_MONTH, 1);
        //时分秒设为0
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        return dateTimeFormat.format(ca.getTime());
    }

    /**
     * 发送通知，系统默认通知
     */
    public static void sendNotification(Context context, String title, String content) {
        // Nothing is shown unless the stored "message_remind" preference is true.
        boolean isMessage = (boolean) PreferenceUtil.find("message_remind", Boolean.class);
        if (!isMessage) {
            return;
        }

        //获取通知管理器
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //通知建造器
        Notification.Builder builder = new Notification.Builder(context);
        //设置图标
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //设置缩略图
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        //设置在状态栏上的显示信息
        builder.setTicker(ResUtil.getString(R.string.new_messege));
        //设置标题
        builder.setContentTitle(title);
        //设置内容
        builder.setContentText(content);
        //点击之后在通知栏删除
        builder.setAutoCancel(true);

        //声音是否开启
        boolean messaeg_voice = (boolean) PreferenceUtil.find("message_voice", Boolean.class);
        //振动是否开启
        boolean messaeg_vibration = (boolean) PreferenceUtil.find("message_vibration", Boolean.class);
        //设置手机默认提示，默认铃声和震动
        if (messaeg_voice) {
            // Sound and vibration preferences pick the defaults: both on uses both, one on uses
            // only that one, and both off calls setDefaults not at all, leaving the builder's own
            // defaults.
            if (messaeg_vibration) {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        } else {
            if (messaeg_vibration) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        //设置一个启动任意一个activity
        Intent intent = new Intent(context, SplashActivity.class);
        // The tap opens SplashActivity with the extra "startIntent" set to "message".
        intent.putExtra("startIntent", "message");
        // The PendingIntent has request code 0, is immutable and fires once; the notification is
        // posted with the fixed id 1, so a new one replaces the one still shown.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        //创建通知
        Notification notification = builder.build();
        //显示通知
        notificationManager.notify(1, notification);
    }

    /**
     * 根据开始日期和结束日期的字符串格式化为："开始～结束"
     *
     */
    public static String getDateSegmentFormat(String tempStart, String tempEnd) {
        String date2 = "";
        try {
            // Parse failures in the two helpers are handled inside them (-1 and "" are returned),
            // so the comma fallback covers only exceptions that get past them.
            int rb = getDatesCountDays(tempStart, tempEnd);
            date2 = paseDateByDays(tempStart, rb);
        } catch (Exception e) {
            e.printStackTrace();
            return tempStart + "," + tempEnd;
        }
        return date2;
    }

    /**
     * 根据天数生成当前日期片段
     *
     * @param offDay -1到0的片段
     *               <p>
     *               0到0的片段
     */
    public static String getCurrentSegmentDate(int offDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar bef = Calendar.getInstance();
        // The shifted date always comes first: offDay -1 gives "yesterday,today", 0 gives
        // "today,today", and a positive offDay puts the later date first.
        String day1 = format.format(bef.getTime());//当前日
        bef.add(Calendar.DAY_OF_MONTH, offDay);//相减天数
        String day2 = format.format(bef.getTime());
        return day2 + "," + day1;
    }

    /**
     * 根据起始时间和天数生成日期段的格式化字符串，结果以 较早日期,较晚日期 表示
     *
     * @param days 偏移的天数
     */
    public static String getSegmentDateByDays(String tempStart, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar bef = Calendar.getInstance();
            bef.setTime(format.parse(tempStart));
            String day1 = format.format(bef.getTime());//当前日
            bef.add(Calendar.DAY_OF_MONTH, days);//相减天数
            String day2 = format.format(bef.getTime());
            // The earlier date always comes first: days 3 gives "start,start+3", days -3 gives
            // "start-3,start", and days 0 gives "start,start". An unparseable start returns "".
            if (days > 0) {
                return day1 + "," + day2;
            } else {
                return day2 + "," + day1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据日期字符串和增加天数，获取新的日期 2017-02-20 到2017-02-21 显示为 2017-02-20～21
     */
    public static String paseDateByDays(String getTime, int time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(getTime));
            calendar.add(Calendar.DAY_OF_MONTH, time);
            String getTimes = simpleDateFormat.format(calendar.getTime());
            // The two "yyyy-MM-dd" strings are compared character by character; index 8, the first
            // day digit, is always treated as a difference, so the loop stops by index 8 at the
            // latest.
            for (int i = 0; i < getTime.length(); i++) {
                if (getTime.substring(i, i + 1).equals(getTimes.substring(i, i + 1)) && i != 8) {
                    // 相同部分继续比较
                } else {
                    // A difference in the year (index 0 to 3) keeps the full end date; in the
                    // month (up to 6) keeps "MM-dd"; otherwise only "dd" is kept. So same year and
                    // month with days 10 and 12 gives "…-10～12", and time 0 still gives
                    // "start～dd".
                    if (i <= 3) {
                        return getTime + "～" + getTimes.substring(0, getTimes.length());
                    } else if (i <= 6) {
                        return getTime + "～" + getTimes.substring(5, getTimes.length());
                    } else if (i <= 8) {
                        return getTime + "～" + getTimes.substring(8, getTimes.length());
                    } else {
                        return getTime + "～" + getTimes.substring(i, getTimes.length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when parsing or a substring fails, or when a start shorter than nine characters
        // matches to its end.
        return "";
    }

    /**
     * 获取日期段的有效天数，区间的长度
     */
    public static int getDaysFromString(String dateFormatted) {
        int daysOffset = 0;
        // Without "～", indexOf returns -1 and substring throws, which is not caught here.
        int endIndex = dateFormatted.indexOf("～");
        String date1 = dateFormatted.substring(0, endIndex);
        String date2 = dateFormatted.substring(endIndex + 1, dateFormatted.length());
        // The missing front of the end date is taken from the start: "yyyy-MM-10～12" gives date2
        // "12", prefix "yyyy-MM-", date3 "yyyy-MM-12", and a count of 2. A full end date gives an
        // empty prefix.
        String date3 = date1.substring(0, date1.length() - date2.length()) + date2;
        daysOffset = getDatesCountDays(date1, date3);
        return daysOffset;
    }

    /**
     * 获取两个日期之间的日期天数
     *
     */
    public static int getDatesCountDays(String date1, String date2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long dateNum = 0;
        try {
            Date d1 = simpleDateFormat.parse(date1);
            Date d2 = simpleDateFormat.parse(date2);
            // The millisecond difference is divided by the 86400000 ms of a day with integer
            // division, which truncates; the result is negative when date2 is earlier. A parse
            // failure also returns -1, the same as one day back.
            dateNum = (d2.getTime() - d1.getTime()) / 86400000;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) dateNum;
    }

    /**
     * 获取日期段的内部所有日期的字符串
     *
     */
    public static String getSegmentDates(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String day1 = date.substring(0, date.indexOf(","));
            String day2 = date.substring(date.indexOf(",") + 1, date.length());
            // Equal ends return the input unchanged, with no parsing.
            if (day1.equals(day2)) {
                return date;
            }
            Calendar bef = Calendar.getInstance();
            Date date1 = format.parse(day1);
            Date date2 = format.parse(day2);
            // The dates are listed inclusively: a span of 2 days yields three comma-separated
            // dates. An end before the start gives a negative count, so only the start date is
            // returned.
            long dateNum = (date2.getTime() - date1.getTime()) / 86400000;
            bef.setTime(date1);
            String day = format.format(bef.getTime()) + ",";
            for (int i = 0; i < dateNum; i++) {
                bef.add(Calendar.DAY_OF_MONTH, 1);
                day += format.format(bef.getTime()) + ",";
            }
            // Removes the trailing comma added after the last date.
            day = day.substring(0, day.length() - 1);
            return day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将日期进行排序，做对象映射
     *
     */
    public static List<Map<String, Object>> sortByDateForMap(List<Map<String, Object>> listForSort, String mapDateKey) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (listForSort == null) {
            return null;
        }
        int size = listForSort.size();
        Map<String, Object> obj1, obj2;
        if (size < 2) {
            return listForSort;
        }
        Date d1 = null, d2 = null;
        // An in-place bubble sort with size-1 passes; neighbours swap only when the first is
        // strictly later, so equal dates keep their order. A pair that fails to parse is left as
        // is, while a missing key throws NullPointerException from toString, which is not caught.
        for (int i = 1; i < size; i++) {
            for (int j = 0; j < size - i; j++) {
                obj1 = listForSort.get(j);
                obj2 = listForSort.get(j + 1);
                try {
                    d1 = simpleDateFormat.parse(obj1.get(mapDateKey).toString());
                    d2 = simpleDateFormat.parse(obj2.get(mapDateKey).toString());
                    if (d1.getTime() > d2.getTime()) {
                        listForSort.set(j, obj2);
                        listForSort.set(j + 1, obj1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return listForSort;
    }


    /**
     * 将日期进行排序，做对象映射
     *
     */
    public static List<Map<String, Object>> sortByDateForMap(List<Map<String, Object>> listForSort, String mapDateKey, String dateFormat) {
        // Same ascending sort as the two-argument form, but with the caller's date pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        if (listForSort == null) {
            return null;
        }
        int size = listForSort.size();
        Map<String, Object> obj1, obj2;
        if (size < 2) {
            return listForSort;
        }
        Date d1 = null, d2 = null;
        for (int i = 1; i < size; i++) {
            for (int j = 0; j < size - i; j++) {
                obj1 = listForSort.get(j);
                obj2 = listForSort.get(j + 1);
                try {
                    d1 = simpleDateFormat.parse(obj1.get(mapDateKey).toString());
                    d2 = simpleDateFormat.parse(obj2.get(mapDateKey).toString());
                    if (d1.getTime() > d2.getTime()) {
                        listForSort.set(j, obj2);
                        listForSort.set(j + 1, obj1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return listForSort;
    }

    /**
     * 格式化日期排序
     *
     * @param isDown true为降序，false为升序
     *
     */
    public static List<Map<String, Object>> sortByDateForMap(List<Map<String, Object>> listForSort, String mapDateKey, String dateFormat, boolean isDown) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        if (listForSort == null) {
            return null;
        }
        int size = listForSort.size();
        Map<String, Object> obj1, obj2;
        if (size < 2) {
            return listForSort;
        }
        Date d1 = null, d2 = null;
        for (int i = 1; i < size; i++) {
            for (int j = 0; j < size - i; j++) {
                obj1 = listForSort.get(j);
                obj2 = listForSort.get(j + 1);
                try {
                    d1 = simpleDateFormat.parse(obj1.get(mapDateKey).toString());
                    d2 = simpleDateFormat.parse(obj2.get(mapDateKey).toString());
                    // isDown swaps when the first date is earlier, giving newest first; otherwise
                    // the order is ascending as in the other overloads.
                    if (isDown) {
                        if (d1.getTime() < d2.getTime()) {
                            listForSort.set(j, obj2);
                            listForSort.set(j + 1, obj1);
                        }
                    } else {
                        if (d1.getTime() > d2.getTime()) {
                            listForSort.set(j, obj2);
                            listForSort.set(j + 1, obj1);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return listForSort;
    }

    /**
     * 数字格式化，目前只针对大于100000的数字，返回 0.000万
     *
     */
    public static String getFormateFloatBy(String temp1) {
        try {
            float f = Float.parseFloat(temp1);
            DecimalFormat df = new DecimalFormat("#0.000");
            // Values above 100000 are divided by 10000 and printed with three decimals plus "万":
            // "123456" gives "12.346万". 100000 or less, or non-numeric text, returns the input
            // string unchanged.
            if (f > 100000) {
                return df.format(f / 10000) + "万";
            } else {
                return temp1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp1;
    }


    public static void setTextFromMap(TextView tvic, Object txt) {
        // The view is cleared when ToolsUtil.isEmptyStringAndNotNull reports true for the value;
        // otherwise it shows the value's toString().
        tvic.setText(ToolsUtil.isEmptyStringAndNotNull(txt) ? "" : txt.toString());
    }

    public static String emptyStrToDefautStr(String tem) {
        // Null, empty, or "null" in any letter case is replaced by the str_default string
        // resource.
        if (tem == null || tem.length() == 0 || tem.toLowerCase().equals("null")) {
            tem = ResUtil.getString(R.string.str_default);
        }
        return tem;
    }

    public static String emptyStrToDefautStr(Object tem) {
        // Same rule as the String overload; after replacement tem holds the resource String, so
        // toString() returns it.
        if (tem == null || tem.toString().length() == 0 || tem.toString().toLowerCase().equals("null")) {
            tem = ResUtil.getString(R.string.str_default);
        }
        return tem.toString();
    }

    /**
     * 获取树结构的顶层集合
     */
    public static List<Map<String, Object>> getTopColList(String id, String upperLevelId, List<Map<String, Object>> colItemList) {
        List<Map<String, Object>> dataColList = new ArrayList<>();
        int m = 0;
        for (int i = 0; i < colItemList.size(); i++) {
            // Parent ids are turned into text with + "", so a missing parent becomes "null". Depth
            // 0 means no item's id equals this item's parent id, which marks the item as top
            // level.
            int depth = getTopParent(id, upperLevelId, colItemList.get(i).get(upperLevelId) + "", colItemList);
            if (depth == 0) {
                dataColList.add(colItemList.get(i));
            }
            if (depth > m) {
                m = depth;
            }
        }
        return dataColList;
    }

    /**
     * 获取树的深度
     */
    private static int getTopParent(String id, String upperLevelId, String parentId, List<Map<String, Object>> colItemList) {
        // Depth counts ancestors: the first item whose id matches parentId is followed upward and
        // one is added. With A's parent absent, B under A and C under B, the depths are 0, 1 and
        // 2.
        int j = 0;
        for (int i = 0; i < colItemList.size(); i++) {
            // String.equals matches only a String id equal to parentId. The "+ \"\"" on the parent turns
            // a missing parent into "null". The parent links must not form a cycle, or this
            // recursion does not end.
            if (parentId.equals(colItemList.get(i).get(id))) {
                j = getTopParent(id, upperLevelId, colItemList.get(i).get(upperLevelId) + "", colItemList);
                j++;
                break;
            }
        }
        return j;
    }

    /**
     * 非居民的表计
     */
    public static List<String> getNonResidentDicId() {
        // Each call builds a new ArrayList, so a caller can change its copy without affecting
        // later calls; the same holds for the other id lists below.
        List<String> dicName = new ArrayList<>();
        dicName.add("82000005");
        dicName.add("82000006");
        dicName.add("82000009");
        dicName.add("82000010");
        return dicName;
    }

    /**
     * 采集仪
     */
    public static List<String> getCollectDicId() {
        List<String> dicId = new ArrayList<>();
        dicId.add("2012000");
        dicId.add("2011000");
        dicId.add("2027000");
        dicId.add("2026000");
        dicId.add("2046000");
        dicId.add("2002000");
        dicId.add("2045000");
        return dicId;
    }

    /**
     * 表计
     */
    public static List<String> getMeterDicId() {
        List<String> dicId = new ArrayList<>();
        dicId.add("2001000");
        dicId.add("2008000");
        dicId.add("2009000");
        dicId.add("2005000");
        dicId.add("2033000");
        dicId.add("2039000");
        return dicId;
    }

    /**
     * NB-IoT 设备
     */
    public static List<String> getNBIotDicId() {
        // This list repeats the five ids of getMeterDicId and adds two more.
        List<String> dicId = new ArrayList<>();
        dicId.add("2010000");
        dicId.add("2001000");
        dicId.add("2008000");
        dicId.add("2009000");
        dicId.add("2005000");
        dicId.add("2033000");
        dicId.add("2044000");
        return dicId;
    }

    /**
     * 压力类
     */
    public static List<String> getPressureDicId() {
        List<String> dicId = new ArrayList<>();
        // "2001000" is also in the meter and NB-IoT lists, so an id can belong to more than one
        // group.
        dicId.add("2001000");
        dicId.add("3708839681983488");
        return dicId;
    }


    public static boolean isHaveSameContent(String str, ArrayList<String> sqlList) {
        // Uses equals, so only an identical string matches, and a null str matches a null entry.
        return sqlList.contains(str);
    }

    public static String getMapNotice(Map<String, Object> first) {
        String notice = "";
        // The unchecked cast throws ClassCastException if "message" holds something other than a
        // Map; a missing entry returns "".
        Map<String, Object> messageMap = (Map<String, Object>) first.get("message");
        if(messageMap==null) {
            return notice;
        }
        // 公告信息
        notice += Html.fromHtml(messageMap.get("notice") + "");
        return notice;
    }

    /**
     * 根据 showId 设置里面的选中项
     *
     */
    public static void setDefaultCheckByShowId(String mSocketResultName, String mSocketResultId, List<Map<String, Object>> setList) {
        // 设置id展示
        if (ToolsUtil.isEmptyStringAndNotNull(mSocketResultId)) {
            // When ToolsUtil.isEmptyStringAndNotNull reports the id as empty, no item is touched.
            return;
        }
        for (int i = 0; i < setList.size(); i++) {
            Map pp = setList.get(i);
            // Only the first item whose value, as text, equals the id gets the flag; other items
            // keep any earlier flag.
            if ((pp.get(mSocketResultName) + "").equals(mSocketResultId)) {
                pp.put("isCheckedAndroidDialog", true);
                return;
            }
        }
    }

    /**
     * 根据某一属性获得另一属性
     *
     * @param cliValue  list中的某一个Map的key的 值
     * @param cliKey    list中的某一个Map的key
     * @param showValue 要返回的显示文本对应的key
     * @param myList    查找的数据列表
     */
    public static String getStringByAttrList(String cliValue, String cliKey, String showValue, List<Map<String, Object>> myList) {
        String temp;
        for (int i = 0; i < myList.size(); i++) {
            Map dz = myList.get(i);
            // Returns the showValue entry of the first match as text ("null" if that key is
            // missing), or "--" if nothing matches. A null cliValue throws NullPointerException.
            if (cliValue.equals(dz.get(cliKey) + "")) {
                temp = dz.get(showValue) + "";
                return temp;
            }
        }
        return "--";
    }

    /**
     * 返回一个 坐标是否取整函数
     *
     * @param count 用于计算偏差的点数，偏差为 1/count
     * @param value 坐标值
     */
    public static int getXFormatterInt(int count, float value) {
        int valueInt = (int) value;
        float cValue = valueInt;
        int flag = -1;   //表示当前要显示个原始值
        // With count 4: value 2.8 gives aX 3 equal to bX 3, so 3 is returned; 2.0 gives aX 2 and
        // equals its integer part, so 2; 2.5 gives aX 2 and is not whole, so -1. A count of 0
        // makes 1f/0 infinite, the cast gives Integer.MAX_VALUE, and bX is returned.
        int aX = (int) (value + 1f / count);
        int bX = valueInt + 1;
        if (aX >= bX) {
            return bX;
        }
        if (value == cValue) {
            return valueInt;
        }
        return flag;
    }

    /**
     * 判断 float是否是整数值
     */
    public static boolean isInteger(float v1) {
        // The cast truncates toward zero, so 3.0 gives true and 3.5 gives false.
        return v1 == (int) v1;
    }


}
