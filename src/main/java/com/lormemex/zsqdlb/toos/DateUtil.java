/*
 * Static helpers for the current time and for converting between epoch-millisecond values and
 * text. The separator-based methods read the device clock through android.text.format.Time. Each
 * format method builds a new SimpleDateFormat per call, so it uses the default locale and time
 * zone; any formatting error is printed and yields an empty string.
 */
package com.lormemex.zsqdlb.toos;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtil {

    public static Calendar getCalendar() {
        return new GregorianCalendar();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Joins the local hour (0 to 23 in Time), minute and second with separator. Each part is
     * prefixed with "0" and then passed to 文本操作.取文本右边 with 2.
     */
    public static String getTimeWithSeparator(String separator) {
        Time now = new Time();
        now.setToNow();
        String hour = "0" + String.valueOf(now.hour);
        String hourPadded = 文本操作.取文本右边(hour, 2);
        String minute = "0" + String.valueOf(now.minute);
        String minutePadded = 文本操作.取文本右边(minute, 2);
        String second = "0" + String.valueOf(now.second);
        String secondPadded = 文本操作.取文本右边(second, 2);
        return hourPadded + separator + minutePadded + separator + secondPadded;
    }

    public static String getDateWithSeparator(String separator) {
        Time now = new Time();
        now.setToNow();
        int year = now.year;
        // Time.month counts from 0, hence the +1; the year is used as it is.
        String month = "0" + String.valueOf(now.month + 1);
        String monthPadded = 文本操作.取文本右边(month, 2);
        String day = "0" + String.valueOf(now.monthDay);
        String dayPadded = 文本操作.取文本右边(day, 2);
        return String.valueOf(year) + separator + monthPadded + separator + dayPadded;
    }

    /**
     * With type 2, returns the first 10 digits of the millisecond time, which for a 13-digit value
     * are the whole seconds. Any other type returns all the digits.
     */
    public static String getTimestamp(int type) {
        String timestamp = String.valueOf(new Date().getTime());
        if (type == 2) {
            return timestamp.substring(0, 10);
        }
        return timestamp;
    }

    /**
     * Parses the first 10 digits as an int, which gives the seconds count while the millisecond
     * value has 13 digits. A seconds value above 2147483647 makes parseInt throw
     * NumberFormatException.
     */
    public static int getTimestampSeconds() {
        String timestamp = String.valueOf(new Date().getTime());
        int length = timestamp.length();
        String seconds = length >= 10 ? timestamp.substring(0, 10) : timestamp;
        return Integer.parseInt(seconds);
    }

    public static long getTimestampMillis() {
        String timestamp = String.valueOf(new Date().getTime());
        return Long.parseLong(timestamp);
    }

    /**
     * The text is parsed as milliseconds outside the try, so non-numeric or null input throws
     * NumberFormatException to the caller; only the formatting step is guarded.
     */
    public static String formatFullDateTime(String timestamp) {
        Date date = new Date(Long.parseLong(timestamp));
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatHourMinute(long timestamp) {
        Date date = new Date(timestamp);
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMonthDayTime(long timestamp) {
        Date date = new Date(timestamp);
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a yyyy-MM-dd date as local midnight and returns its epoch milliseconds. Unparseable
     * or null input is printed and gives 0.
     */
    public static long parseDate(String dateStr) {
        long result = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like formatFullDateTime, this method and formatDateMinute parse the text before the try, so
     * bad numbers throw; only the output pattern differs.
     */
    public static String formatDate(String timestamp) {
        Date date = new Date(Long.parseLong(timestamp));
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateMinute(String timestamp) {
        Date date = new Date(Long.parseLong(timestamp));
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
