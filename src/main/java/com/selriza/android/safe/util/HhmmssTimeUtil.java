/*
 * Static helpers that convert between second counts, epoch milliseconds, Date objects and date
 * strings in several fixed patterns, some with Chinese labels. Each method builds its own
 * SimpleDateFormat on every call, so no formatter is shared. Parse failures fall back to 0, null
 * or the unchanged input, except in stringToDate, which throws.
 */
package com.selriza.android.safe.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selriza.android.library.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HhmmssTimeUtil {
    /**
     * s 转时分秒
     * @param s
     * @return
     */
    public static String FormatMiss(int s) {
        // Each part is zero-padded only when it is below 10, and hours are not capped: 3725 gives
        // "01:02:05" and 360000 gives "100:00:00".
        String hour=s/3600>9?s/3600+"":"0"+s/3600;
        String minute =(s % 3600)/60 > 9 ?(s % 3600)/60+"":"0"+(s % 3600)/60;
        String second = s % 60 > 9 ? s % 60 + "" : "0" + s % 60;
        return hour+":"+minute+":"+second;
    }

    public static long getStartMiss(String stringForTime) {
        long total=0;
        try {
            String [] times=stringForTime.split(":");
            // Only a string with exactly three colon-separated parts is converted, e.g. "01:02:05"
            // → 3600 + 120 + 5 = 3725. Any other part count yields 0, and a non-numeric part or a
            // null input is caught and also yields 0.
            total=(times.length==3)?Long.parseLong(times[0])*60*60+Long.parseLong(times[1])*60+Long.parseLong(times[2]):0;
        }catch (Exception e){
            Log.i("计时器时间转换出错了==","e==="+e.getLocalizedMessage());
            total=0;
        }
        return total;
    }
    /**
     * 时间戳换成日期
     *
     * @param mills
     * @return
     */
    public static String DateToStr(long mills) {//yyyy-MM-dd HH:mm:ss
        // Formats in the default time zone, so the same mills value prints different wall-clock
        // times in different zones.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(mills));
    }

    /**
     * 按指定格式将字符串转换为Date，
     * 字符串为空或解析失败时返回null。
     */
    @SuppressLint("SimpleDateFormat")
    public static Date StrToDate(String str, String pattern) {
        if (StringUtil.isNullOrEmpty(str)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getStrTime(String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String re_StrTime = timeStr;
        // Only strings containing 年 are reparsed from the "yyyy年MM月dd日" form into "yyyy-MM-dd".
        // Anything else, or a string that fails to parse, is returned as given.
        if (timeStr.contains("年")) {
            Date date = StrToDate(timeStr, "yyyy年MM月dd日");
            if (date != null) {
                re_StrTime = sdf.format(date);
            }
        }
        return re_StrTime;
    }

    public static String[] getForMillisecond(long currentMillisecond) {
        String[] str = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        for (int i = 0; i < 7; i++) {
            long millisecond = getMills(currentMillisecond, i);
            Date date = new Date(millisecond);
            String strDate = sdf.format(date);
            String strWeek = getWeek(date);
            // Builds seven labels starting at the given instant. Index 0 is prefixed 今天 and index
            // 1 明天, and later entries take their weekday name from getWeek, each followed by the
            // MM-dd date.
            str[i] = (i == 0 ? "今天 " + strDate : (i == 1 ? "明天" + strDate : strWeek + " " + strDate));
        }
        return str;
    }


    /**
     * 在某一毫秒数基础上增加或减少天数(精确到毫秒)
     *
     * @param number 毫秒数
     * @param day    天数
     * @return
     */
    public static long getMills(long number, int day) {

        // Adds whole days at 86,400,000 ms each, so getMills(t, 1) is exactly 24 hours after t,
        // with no allowance for daylight-saving shifts.
        return number + day * 24 * 60 * 60 * 1000;
    }

    /**
     * @param date 日期
     * @return String 星期几
     * function:根据年月日获取星期几
     */
    public static String getWeek(Date date) {

        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes
        // weekDays with Sunday at 0.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return weekDays[dayOfWeek];
    }

    public static String getStrDate(long mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String returnDate = "";
        try {
            returnDate = sdf.format(new Date(mills));
        } catch (Exception e) {
            Log.i("HhmmssTimeUtil", "数据转换异常==");
            returnDate = sdf.format(new Date());
        }

        return returnDate;
    }

    public static String getTimeStr(String timeStr) {
        // Reverse of getStrTime: a "yyyy-MM-dd" string is reformatted in the long zh-CN date
        // style. Strings without "-", or that fail to parse, come back unchanged.
        if (timeStr.contains("-")) {
            Date date = HhmmssTimeUtil.StrToDate(timeStr, "yyyy-MM-dd");
            if (date != null) {
                return DateFormat.getDateInstance(DateFormat.LONG, new Locale("zh", "CN")).format(date);
            }
        }
        return timeStr;
    }

    public static long dateToStamp(String s) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure date stays null and 0 is returned. Otherwise the result is local
        // midnight of that day in epoch milliseconds.
        long ts = date != null ? date.getTime() : 0;
        return ts;
    }

    /**
     * 取两个日期的时间差，单位：小时
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static float getTimeDifferenceHour(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        float hour = 0;
        try {
            Date stratTimeDate = simpleDateFormat.parse(startTime);
            Date endTimeDate = simpleDateFormat.parse(endTime);
            long startTimeLong = stratTimeDate.getTime();
            long endTimeLong = endTimeDate.getTime();
            long timeLong = endTimeLong - startTimeLong;
            String timeString = Long.toString(timeLong);
            float timeStringMinutes = Float.parseFloat(timeString);

            // The millisecond difference is divided by 3,600,000. For example, 08:00 to 09:30 on
            // the same day gives 5,400,000 / 3,600,000 = 1.5. An end before the start gives a
            // negative value, and a parse failure leaves 0.
            hour = timeStringMinutes / (1000 * 60 * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 将格式为 formatType 的字符串转化为Date
     *
     * @param strDate
     */
    public static Date stringToDate(String strDate, String formatType) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(formatType);
        // Unlike StrToDate, a malformed string raises ParseException to the caller instead of
        // returning null.
        return df.parse(strDate);//返回一个日期对象

    }

    public static String dateToString(Date date, String formatType) {
        String time = "";
        if (date == null) {
            return time;
        }
        SimpleDateFormat sf = new SimpleDateFormat(formatType);
        time = sf.format(date);
        return time;
    }

}
