/*
 * Checks the trailing-twelve-months rule: asked on 15 May 2024 (UTC), it must give 1 May 2023 to 1
 * May 2024, ending at the start of the current month.
 */
package com.lorvotor.reportplus.dashboardmodel;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateRuleTest {

    @Test
    public void trailingTwelveMonthsCoversTheTwelveWholeMonthsBeforeThisOne() {
        DateRange range = DateRule.fromLegacyRule(DashboardDateRuleType.TRAILING_TWELVE_MONTHS).getRange(utc(2024, 5, 15));
        assertEquals(utc(2023, 5, 1).getTimeInMillis(), range.getFrom().getTimeInMillis());
        assertEquals(utc(2024, 5, 1).getTimeInMillis(), range.getTo().getTimeInMillis());
    }

    /**
     * The month here is 1-based while Calendar's is 0-based; clear() zeroes the time fields, so
     * each value is midnight UTC.
     */
    private static Calendar utc(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
