/*
 * Checks DateUtils formatting and parsing against times built by at and todayStart in the default
 * time zone, so the assertions follow local midnight wherever the test runs. Relative checks are
 * measured from the start of today. Fixed dates cover a leap day, a year change, seconds and the
 * four part-of-day labels read from app resources.
 */
package com.zero.xbzx.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;

import com.zero.xbzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** How times and durations are shown across the app (lists, chats, timers). */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * One day in milliseconds, 86 400 000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A local time in the default time zone. */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the milliseconds and the other fields getInstance filled from the current
        // time, so the result falls exactly on the minute.
        c.clear();
        // Calendar months count from 0, so month - 1 turns the 1-based month into the field value.
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    private static long todayStart() {
        Calendar c = Calendar.getInstance();
        // One is added back because at subtracts it again.
        return at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    @Test
    public void smartFormatShowsTimeTodayYesterdayThenDate() {
        long today = todayStart();
        int year = Calendar.getInstance().get(Calendar.YEAR);

        assertEquals("00:00", DateUtils.formatSmart(today));
        // Half a day before today's midnight is noon yesterday.
        assertEquals("昨天", DateUtils.formatSmart(today - DAY / 2));
        // A date in an earlier year shows year, month and day.
        assertEquals((year - 1) + "/06/15", DateUtils.formatSmart(at(year - 1, 6, 15, 12, 0)));
        long newYear = at(year, 1, 1, 12, 0);
        // Skipped on January 1 and 2, when noon on New Year's Day is today or yesterday and gets a
        // different format.
        assumeTrue("needs a day before yesterday in this year", newYear < today - DAY);
        assertEquals("01/01", DateUtils.formatSmart(newYear));
    }

    @Test
    public void durationInSecondsDropsLeadingZeroUnits() {
        // 3725 s is 3600 + 120 + 5, giving 1 hour, 2 minutes and 5 seconds.
        assertEquals("1小时2分5秒", DateUtils.formatDuration(3725));
        // Once hours are shown, zero minutes and zero seconds still appear.
        assertEquals("1小时0分0秒", DateUtils.formatDuration(3600));
        assertEquals("2分5秒", DateUtils.formatDuration(125));
        assertEquals("5秒", DateUtils.formatDuration(5));
    }

    @Test
    public void minuteSecondDropsZeroPartsAndShowsZeroMinutesUnderASecond() {
        // 999 ms is under a second, so zero minutes is shown instead of an empty string.
        assertEquals("0分钟", DateUtils.formatMinuteSecond(999));
        assertEquals("1分钟", DateUtils.formatMinuteSecond(60_000));
        // 61 500 ms gives 1 minute and 1 second; the half second is dropped.
        assertEquals("1分钟1秒", DateUtils.formatMinuteSecond(61_500));
        assertEquals("5秒", DateUtils.formatMinuteSecond(5_000));
    }

    @Test
    public void sameDayAndTodayFollowLocalMidnight() {
        // 2020-02-29 is a leap day, and its start and end count as the same day.
        assertTrue(DateUtils.isSameDay(at(2020, 2, 29, 0, 0), at(2020, 2, 29, 23, 59)));
        assertFalse(DateUtils.isSameDay(at(2020, 2, 29, 23, 59), at(2020, 3, 1, 0, 0)));
        // The same date a year apart is not the same day, so the year is compared as well.
        assertFalse(DateUtils.isSameDay(at(2019, 3, 1, 10, 0), at(2020, 3, 1, 10, 0)));

        long today = todayStart();
        assertTrue(DateUtils.isToday(today));
        // today - 1 is 23:59:59.999 yesterday.
        assertFalse(DateUtils.isToday(today - 1));
        assertFalse(DateUtils.isToday(today + DAY));
    }

    @Test
    public void timeOfDayNamesThePartOfTheDay() {
        Context context = RuntimeEnvironment.getApplication();
        String dawn = context.getString(R.string.before_dawn);
        String morning = context.getString(R.string.morning);
        String afternoon = context.getString(R.string.afternoon);
        String night = context.getString(R.string.night);

        // 06:59 still takes the dawn label, 07:00 through 12:30 morning, 13:00 afternoon and 19:00
        // night; only these times pin the boundaries.
        assertEquals(dawn + "06:59", DateUtils.formatTimeOfDay(context, at(2021, 5, 4, 6, 59)));
        assertEquals(morning + "07:00", DateUtils.formatTimeOfDay(context, at(2021, 5, 4, 7, 0)));
        assertEquals(morning + "12:30", DateUtils.formatTimeOfDay(context, at(2021, 5, 4, 12, 30)));
        assertEquals(afternoon + "13:00", DateUtils.formatTimeOfDay(context, at(2021, 5, 4, 13, 0)));
        assertEquals(night + "19:00", DateUtils.formatTimeOfDay(context, at(2021, 5, 4, 19, 0)));
    }

    @Test
    public void defaultFormatReadsBackAndBadTextGivesMinusOne() {
        // The extra 10 000 ms adds ten seconds, giving 08:09:10.
        long time = at(2019, 3, 5, 8, 9) + 10_000;

        assertEquals("2019-03-05 08:09:10", DateUtils.formatDefault(time));
        assertEquals(time, DateUtils.parseDefault("2019-03-05 08:09:10"));
        // Text in another pattern does not parse and gives -1.
        assertEquals(-1, DateUtils.parseDefault("5 March 2019"));
    }
}
