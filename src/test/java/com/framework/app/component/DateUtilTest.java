/*
 * Pins down which DateUtil methods take seconds and which take milliseconds.
 * getBirthdayLongByBirthday turns a yyyyMMdd string into seconds at local midnight, or 0 if the
 * string does not parse. getDefaultFormatDate formats seconds, while get_yMdHm_String formats
 * milliseconds of the same instant into the same text.
 */
package com.framework.app.component;

import static org.junit.Assert.assertEquals;

import com.framework.app.component.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void defaultFormatTakesSecondsTheOthersMilliseconds() {
        long seconds = DateUtil.getBirthdayLongByBirthday("20150307");
        Calendar day = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, so the expected value is
        // local midnight of that day.
        day.clear();
        day.set(2015, Calendar.MARCH, 7);
        // The calendar value is in milliseconds, so dividing by 1000 checks that the parser
        // returns seconds.
        assertEquals(day.getTimeInMillis() / 1000, seconds);

        // 8 * 3600 + 30 * 60 = 30600 seconds after midnight, so both formatters must print 08:30.
        long addtime = seconds + 8 * 3600 + 30 * 60;
        assertEquals("2015-03-07 08:30", DateUtil.getDefaultFormatDate(addtime));
        // The same instant times 1000 must give identical text, which proves this method takes
        // milliseconds.
        assertEquals("2015-03-07 08:30", DateUtil.get_yMdHm_String(addtime * 1000L));
        // A string that is not a date gives 0 instead of throwing.
        assertEquals(0, DateUtil.getBirthdayLongByBirthday("生日"));
    }
}
