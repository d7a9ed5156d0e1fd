/*
 * Date helpers for "yyyy-MM-dd HH:mm:ss" strings, millisecond differences and expiry labels.
 * elapsed divides a millisecond difference by a unit with integer truncation, and expiryText uses
 * it to turn a remaining time into a minutes, hours or days label.
 */
package teltario.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final int MINUTE_MS = 1000 * 60;

    private static final int HOUR_MS = MINUTE_MS * 60;

    public static long elapsed(Long start, Long end, int unit) {
        // Integer division truncates: 150 000 ms with MINUTE_MS gives 2.
        return (end - start) / unit;
    }

    /**
     * 求两个时间之间的天数
     */
    public static long daysBetween(String time1, String time2) {
        // Returns 1, not 0, when time2 is missing or either string fails to parse.
        if (time2 == null || time2.equals("")) {
            return 1;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = simpleDateFormat.parse(time1);
            d2 = simpleDateFormat.parse(time2);
        }catch(Exception e)
        {
            return 1;
        }

        long diff = d1.getTime() - d2.getTime();

        // Whole days of time1 minus time2, truncated toward zero: a 47-hour gap gives 1, and it is
        // negative when time1 is earlier.
        long day = diff / (1000 * 60 * 60 * 24);

        Log.d("ll", "daysBetween 两个时间之间的天数 day=" + day);

        return day;
    }

    public static Long toMillis(Date date) {
        return date.getTime();
    }

    public static String currentTime(){

        //获取当前毫秒值

        long start =System. currentTimeMillis();
        //格式化时间的对象

        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        String date = sdf.format(start);
        return date;
    }

    /**
     * `nowMillis` is in milliseconds but `endTime` is in seconds, hence the ×1000. With under one
     * minute left it reports expired. Example: 90 minutes left gives minuteLeft 90, then hourLeft
     * 1, so "1 hour". 30 hours left falls in the 24..47 bucket, the 2-day label. With 120 or more
     * hours left it returns null.
     */
    public static String expiryText(long nowMillis, long endTime) {
        Long nowMil = nowMillis ;

        Long endMil = endTime* 1000;
        if (nowMil >= endMil) {
            return "已过期";
        }
        long minuteLeft = elapsed(nowMil, endMil, MINUTE_MS);
        if (minuteLeft== 0 ) {
            return "已过期";
        }
        if (minuteLeft < 60) {
            return minuteLeft + "分钟后过期";
        }

        long hourLeft = elapsed(nowMil, endMil, HOUR_MS);
        if (hourLeft < 24) {
            return hourLeft + "小时后过期";
        }
        if (hourLeft < 2 * 24) {
            return "2天后过期";
        }
        if (hourLeft < 3 * 24) {
            return "3天后过期";
        }
        if (hourLeft < 4 * 24) {
            return "4天后过期";
        }
        if (hourLeft < 5 * 24) {
            return "5天后过期";
        }
        return null;
    }



    public static String formatTimestamp(String timestamp, String format) {
        // The timestamp is in seconds; appending "000" turns it into milliseconds, so "5" becomes
        // 5000.
        long millis = Long.valueOf(timestamp + "000");
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(millis));
    }
}
