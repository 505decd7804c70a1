package com.fendevik.module_old.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss"), their display texts, and the time rules
 * of live courses:
 * <ul>
 * <li>a course may be previewed from half an hour before its start (isNoticesTime);</li>
 * <li>it may be started from its start time (isLiveStart), and a recorded one starts by itself
 * one minute after it (isLiveBeginStart);</li>
 * <li>it may run ten minutes over its end time: at nine minutes over the lecturer is warned once
 * (isLiveEnding, true during that one second), at ten it ends (isLiveEnd).</li>
 * </ul>
 * A time that does not parse never satisfies a rule.
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static DateUtil instance;

    public static DateUtil getInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on; 90 gives "01:30".
     */
    public static String showRecordingTime(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public long stringToLong(String time, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.US).parse(time).getTime();
    }

    public long dateToLong(Date date) {
        return date.getTime();
    }

    public String dateToString(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /**
     * Whether a chosen time leaves the neighbouring lesson alone: for "start", date must not be
     * before time (the previous lesson's end); for "end", date must not be after time (the next
     * lesson's start).
     */
    public boolean judgeCourseTime(String type, String time, Date date) {
        long other = parse(time);
        if (other < 0) {
            return false;
        }
        return "start".equals(type) ? date.getTime() >= other : date.getTime() <= other;
    }

    public boolean isNoticesTime(String startTime) {
        long start = parse(startTime);
        return start >= 0 && System.currentTimeMillis() >= start - 30 * MINUTE;
    }

    public boolean isLiveStart(String startTime) {
        long start = parse(startTime);
        return start >= 0 && System.currentTimeMillis() >= start;
    }

    public boolean isLiveBeginStart(String startTime) {
        long start = parse(startTime);
        return start >= 0 && System.currentTimeMillis() >= start + MINUTE;
    }

    public boolean isLiveEnding(String endTime) {
        long end = parse(endTime);
        return end >= 0 && (System.currentTimeMillis() - end) / 1000 == 9 * 60;
    }

    public boolean isLiveEnd(String endTime) {
        long end = parse(endTime);
        return end >= 0 && System.currentTimeMillis() >= end + 10 * MINUTE;
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "昨天", "4天前", and the date from a week on.
     */
    public String momentsTimeShow(String time) {
        long then = parse(time);
        if (then < 0) {
            return time;
        }
        long ago = System.currentTimeMillis() - then;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 2 * DAY) {
            return "昨天";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(then));
    }

    /**
     * This week, Monday to Sunday, e.g. "06.03-06.09".
     */
    public String onceWeek() {
        Calendar monday = startOfWeek();
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.US);
        return format.format(monday.getTime()) + "-" + format.format(sunday.getTime());
    }

    /**
     * The time left until this week's tasks close, at the end of Sunday.
     */
    public String countdownByRedBook() {
        Calendar nextMonday = startOfWeek();
        nextMonday.add(Calendar.DAY_OF_MONTH, 7);
        return "剩余" + remaining(nextMonday.getTimeInMillis());
    }

    /**
     * The time left until deadline, e.g. "1天2小时3分钟"; "0分钟" once it has passed.
     */
    public String liveCountdown(String deadline) {
        long end = parse(deadline);
        return end < 0 ? "" : remaining(end);
    }

    /**
     * A live course's start, e.g. "06月08日 19:30".
     */
    public String getLiveTime(String startTime) {
        long start = parse(startTime);
        return start < 0 ? startTime : new SimpleDateFormat("MM月dd日 HH:mm", Locale.US).format(new Date(start));
    }

    /**
     * The date part, e.g. "2019-06-08".
     */
    public String getYYYYMMDD(String time) {
        long then = parse(time);
        return then < 0 ? time : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(then));
    }

    /**
     * A lesson's time, e.g. "06月08日 19:30-20:30"; only the start when the end does not parse.
     */
    public String getCourseLiveTime(String startTime, String endTime) {
        String start = getLiveTime(startTime);
        long end = parse(endTime);
        return end < 0 ? start : start + "-" + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(end));
    }

    /**
     * Milliseconds of the time, or -1 when it is missing or does not parse.
     */
    private long parse(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return stringToLong(time, PATTERN);
        } catch (ParseException e) {
            return -1;
        }
    }

    private Calendar startOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Days since Monday: Monday 0 ... Sunday 6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private String remaining(long until) {
        long left = Math.max(0, until - System.currentTimeMillis());
        String text = "";
        if (left >= DAY) {
            text += left / DAY + "天";
        }
        if (left >= HOUR) {
            text += left % DAY / HOUR + "小时";
        }
        return text + left % HOUR / MINUTE + "分钟";
    }
}
