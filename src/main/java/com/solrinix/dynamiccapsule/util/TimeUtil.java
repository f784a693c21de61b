/*
 * Date and time helpers. They provide cached per-thread DateFormat instances, convert millisecond
 * or second values to display strings, find month boundaries, and map a date to a constellation
 * name. Each format getter creates its SimpleDateFormat lazily the first time a thread asks and
 * stores it in a ThreadLocal. Later calls on that thread reuse it. The relative-time helpers
 * compare against the current clock and local calendar.
 */
package com.solrinix.dynamiccapsule.util;

import android.os.SystemClock;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {




    /**
     * Indexed by zero-based Calendar month: the day of that month from which
     * constellationArray[month] applies. Earlier days belong to the previous entry.
     */
    public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    public static final String[] constellationArray = {
            "水瓶座", "双鱼座", "牡羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "魔羯座",
    };

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. FORMAT_YM and
     * FORMAT_YMD are each filled by two getters, so the getters sharing a cache return the same
     * object on a thread.
     */
    private static ThreadLocal<DateFormat> FORMAT_YMD_HMS = new ThreadLocal<>();
    private static ThreadLocal<DateFormat> FORMAT_YMD_HM = new ThreadLocal<>();
    private static ThreadLocal<DateFormat> FORMAT_YM = new ThreadLocal<>();
    private static ThreadLocal<DateFormat> FORMAT_YMD2 = new ThreadLocal<>();
    private static ThreadLocal<DateFormat> FORMAT_MS = new ThreadLocal<>();
    private static final ThreadLocal<DateFormat> FORMAT_MD = new ThreadLocal<>();
    private static final ThreadLocal<DateFormat> FORMAT_YMD = new ThreadLocal<>();
    private static final ThreadLocal<DateFormat> FORMAT_YEAR =
            new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return new SimpleDateFormat("yyyy");
                }
            };


    public static String getFormatTime(long time) {

        // Values of up to 10 digits are taken as seconds and scaled to milliseconds. For example,
        // 1700000000 becomes 1700000000000.
        time = String.valueOf(time).length() <= 10 ? time * 1000 : time;
        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);

        SimpleDateFormat sm;

        // Checks run from coarse to fine. A different year shows the full date, and a different
        // month shows month and day. A target exactly one day earlier gets the 昨天 prefix, and the
        // same day shows only the time. Any other day in the month, including future days, shows
        // month and day.
        if (current.get(Calendar.YEAR) != target.get(Calendar.YEAR)) {
            sm = new SimpleDateFormat("yyyy年M月d日 HH:mm");
            return sm.format(new Date(time));
        } else if (current.get(Calendar.MONTH) != target.get(Calendar.MONTH)) {
            sm = new SimpleDateFormat("M月d日 HH:mm");
            return sm.format(new Date(time));
        } else if (current.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH) == 1) {
            sm = new SimpleDateFormat("HH:mm");
            return "昨天 " + sm.format(new Date(time));
        } else if (current.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH) == 0) {
            sm = new SimpleDateFormat("HH:mm");

            return sm.format(new Date(time));
        } else {
            sm = new SimpleDateFormat("M月d日 HH:mm");
            return sm.format(new Date(time));
        }
    }


    /**
     * 获取MM-dd的时间格式
     */
    public static DateFormat getMdFormat() {
        // Lazily created per thread. Callers on one thread receive the same instance each time.
        DateFormat df = FORMAT_MD.get();
        if (df == null) {
            df = new SimpleDateFormat("MM-dd");
            FORMAT_MD.set(df);
        }
        return df;
    }

    /**
     * 获取yyyy-MM-dd的时间格式
     */
    public static DateFormat getYMDFormat() {
        DateFormat df = FORMAT_YMD.get();
        if (df == null) {
            // Shares the FORMAT_YMD slot with getYmdFormat, so whichever runs first on a thread
            // creates the instance both return.
            df = new SimpleDateFormat("yyyy-MM-dd");

            FORMAT_YMD.set(df);
        }
        return df;
    }

    /**
     * 获取当前的YM的时间格式
     */
    public static DateFormat getYMFormat() {
        DateFormat df = FORMAT_YM.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM");
            FORMAT_YM.set(df);
        }
        return df;
    }


    /**
     * 毫秒值转化为 字符串
     *
     * @param millis 毫秒值
     * @param format 字符串格式
     * @return 时间字符串
     */
    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Date转化为 字符串
     *
     * @param date   Date对象
     * @param format 字符串格式
     * @return 时间字符串
     */
    public static String date2String(final Date date, final DateFormat format) {
        return format.format(date);
    }
    /**
     * 获取当前的时间戳
     */
    public static Long getCurSystemTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取开机时间戳(开机到现在时间)(记住是开机时间,不是当前时间戳)
     */
    public static Long getSystemLaunchTimeMillis() {
        // SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, and is
        // unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime();
    }





    public static Date getCurMonthStart() {
        // Only the day field is reset, so the result keeps the current time of day, not midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 获取一个月的开始日期
     */
    public static Date getMonthStart(Date dd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dd);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 获取一个月的结束日期
     */
    public static Date getMonthEnd(Date dd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dd);
        // getActualMaximum uses the month of the given date. For February in a leap year it gives
        // 29, so the result is the 29th with the original time of day kept.
        int end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, end);
        return calendar.getTime();
    }


    public static DateFormat getYmFormat() {
        DateFormat df = FORMAT_YM.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            FORMAT_YM.set(df);
        }
        return df;
    }

    public static DateFormat getYmdFormat() {
        DateFormat df = FORMAT_YMD.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            FORMAT_YMD.set(df);
        }
        return df;
    }

    public static DateFormat getYmdFormat2() {
        DateFormat df = FORMAT_YMD2.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            FORMAT_YMD2.set(df);
        }
        return df;
    }



    public static DateFormat getYmdhmsFormat() {
        DateFormat df = FORMAT_YMD_HMS.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            FORMAT_YMD_HMS.set(df);
        }
        return df;
    }

    // ===============
    // = 毫秒单位转换 =
    // ===============

    public static final class TimeConstants {
        public static final int MSEC = 1;
        public static final int SEC = 1000;
        public static final int MIN = 60000;
        public static final int HOUR = 3600000;
        public static final int DAY = 86400000;

        @IntDef({MSEC, SEC, MIN, HOUR, DAY})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Unit {
        }
    }


    /**
     * 将秒转换成时-分-秒
     *
     * @param seconds
     * @return 如7时15分20秒
     */
    public static String getTimeString(long seconds) {
        // For example, 26120 s gives 7时15分20秒. When hours are nonzero and minutes are zero,
        // the minutes are left out: 3601 gives "1时1秒". An input of 0 gives "0秒".
        int hour = (int) (seconds / (60 * 60));
        // Minutes and seconds come from the remainder after whole hours. For 26120 s, hour is 7
        // and the remainder is 920, giving 15 minutes and 20 seconds.
        int minute = (int) ((seconds % (60 * 60)) / 60);
        int second = (int) (seconds % (60 * 60) % 60);
        // The builder is used only for outputs where a zero part is dropped. When all shown parts
        // are nonzero, the method returns directly.
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            if (minute > 0) {
                if (second > 0) {
                    return hour + "时" + minute + "分" + second + "秒";
                } else {
                    builder.append(hour).append("时").append(minute).append("分");
                }
            } else {
                builder.append(hour).append("时");
                if (second > 0) {
                    builder.append(second).append("秒");
                }
            }
        } else {
            if (minute > 0) {
                if (second > 0) {
                    return minute + "分" + second + "秒";
                } else {
                    builder.append(minute).append("分");
                }
            } else {
                return second + "秒";
            }
        }
        return builder.toString();
    }

    /**
     * 将毫秒转换成时-分-秒
     *
     * @param millis
     * @return 如7小时15分20秒
     */
    public static String getHSString(long millis) {
        // Integer division drops sub-second milliseconds, so 1999 ms counts as 1 second.
        long seconds = millis / 1000;
        StringBuffer buffer = new StringBuffer();
        long temp = seconds;
        // For example, 3725000 ms gives 3725 s. That appends 1小时 and leaves 125, then 2分 leaving
        // 5, then 5秒.
        if (temp >= 3600) {
            int hour = (int) (temp / 3600);
            buffer.append(hour).append("小时");
            temp = temp % 3600;
        }
        if (temp >= 60) {
            int minute = (int) (temp / 60);
            buffer.append(minute).append("分");
            temp = temp % 60;
        }
        // A seconds remainder of 0 is left out after minutes or hours, so 60000 ms gives "1分". Under
        // one second gives "1秒".
        if (temp > 0) {
            long second = temp;
            buffer.append(second).append("秒");
        } else if (buffer.length() == 0) {
            buffer.append("1秒");
        }
        return buffer.toString();
    }

    /**
     * 友好的时间格式一直到分钟
     */
    public static String getFriendlyTimeSpanByNow(final long millis) {
        // The span is measured against the current wall clock. A future time, with a negative
        // span, is printed with the full %tc date format.
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < 0)
            return String.format("%tc", millis);
        if (span < 1000) {
            return "刚刚";
        } else if (span < (60 * 1000)) {
            // Whole seconds are truncated, so a span of 45900 ms prints 45秒前.
            return String.format(Locale.getDefault(), "%d秒前", span / 1000);
        } else if (span < (60 * 60 * 1000)) {
            return String.format(Locale.getDefault(), "%d分钟前", span / (60 * 1000));
        } else {
            // A span of an hour or more is labelled by calendar day against local midnight.
            // Yesterday starts one day before that.
            long wee = getWeeOfToday();
            if (millis >= wee) {
                return String.format("今天%tR", millis);
            } else if (millis >= wee - TimeConstants.DAY) {
                return String.format("昨天%tR", millis);
            } else {
                return String.format("%tF %tR", millis, millis);// 2015-01-15 23:05
            }
        }
    }


    /**
     * Builds local midnight of today by zeroing hour, minute, second and millisecond on the
     * current Calendar.
     */
    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }






  /**
   * For example, January 10 gives month 0 and day 10 < 20, so month becomes -1 and the last entry
   * is used. January 25 keeps index 0.
   */
  public static String date2Constellation(Calendar calendar) {
    int month = calendar.get(Calendar.MONTH);
    if (calendar.get(Calendar.DAY_OF_MONTH) < constellationEdgeDay[month]) {
      month -= 1;
    }
    if (month >= 0) {
      return constellationArray[month];
    }
    return constellationArray[11];
  }

  /**
   * The millisecond value is read in the default time zone, so the same instant can map to a
   * different day, and sign, in another zone.
   */
  public static String date2Constellation(long millis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(millis));
    return date2Constellation(calendar);
  }

}
