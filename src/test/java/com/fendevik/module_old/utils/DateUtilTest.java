/*
 * Checks DateUtil's live-course clock rules against times set in seconds from now. in() and
 * atSecondStart() keep the test's arithmetic and DateUtil's own reading of the clock in the same
 * second. The schedule checks use a fixed date and a fixed pattern instead.
 */
package com.fendevik.module_old.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

/** The time rules of live courses: preview, start, self-start, overrun warning and end, neighbouring lessons. */
public class DateUtilTest {
    private final DateUtil rules = DateUtil.getInstance();

    /** The server's time text of now plus the given seconds, taken at the start of a whole second. */
    private static String in(long seconds) {
        // Dropping the milliseconds puts every offset on a whole second: at 12:00:00.300, in(-540)
        // gives 11:51:00.
        return DateUtil.getInstance().dateToString(new Date(System.currentTimeMillis() / 1000 * 1000 + seconds * 1000));
    }

    /**
     * Returns only within the first 800 ms of a second, so the following asserts finish before the
     * clock reaches the next second.
     */
    private static void atSecondStart() throws InterruptedException {
        while (System.currentTimeMillis() % 1000 > 800) Thread.sleep(5);
    }

    @Test
    public void aCourseMayBePreviewedFromHalfAnHourBeforeItsStartAndStartedFromItsStart() throws Exception {
        atSecondStart();
        // 29 minutes ahead falls inside the half-hour preview window; 31 minutes falls outside it.
        assertTrue(rules.isNoticesTime(in(29 * 60)));
        assertFalse(rules.isNoticesTime(in(31 * 60)));
        assertFalse(rules.isLiveStart(in(60)));
        assertTrue(rules.isLiveStart(in(0)));
        // Self-start is allowed a minute after the start time, but not 30 seconds after it.
        assertFalse(rules.isLiveBeginStart(in(-30)));
        assertTrue(rules.isLiveBeginStart(in(-60)));
        // Text that is not a date yields false instead of an exception.
        assertFalse(rules.isNoticesTime("待定"));
    }

    @Test
    public void nineMinutesOverTheLecturerIsWarnedOnceAndAtTenTheCourseEnds() throws Exception {
        atSecondStart();
        assertFalse(rules.isLiveEnding(in(-539)));
        // The warning is true only at exactly 540 s past the start; one second either side is
        // false, so it fires once.
        assertTrue(rules.isLiveEnding(in(-540)));
        assertFalse(rules.isLiveEnding(in(-541)));
        assertFalse(rules.isLiveEnd(in(-599)));
        assertTrue(rules.isLiveEnd(in(-600)));
        // A null time gives false.
        assertFalse(rules.isLiveEnd(null));
    }

    @Test
    public void aLessonStartsNoEarlierThanThePreviousEndsAndEndsNoLaterThanTheNextStarts() throws Exception {
        Date ten = new Date(rules.stringToLong("2026-12-20 10:00:00", "yyyy-MM-dd HH:mm:ss"));
        assertTrue(rules.judgeCourseTime("start", "2026-12-20 10:00:00", ten));
        // For "start", a text even a minute later than the date is rejected: 10:01 against 10:00.
        assertFalse(rules.judgeCourseTime("start", "2026-12-20 10:01:00", ten));
        assertTrue(rules.judgeCourseTime("end", "2026-12-20 10:00:00", ten));
        assertFalse(rules.judgeCourseTime("end", "2026-12-20 09:59:00", ten));
        // The output keeps the start's month and day and the hours and minutes of both ends.
        assertEquals("12月20日 10:00-11:30", rules.getCourseLiveTime("2026-12-20 10:00:00", "2026-12-20 11:30:00"));
    }
}
