/*
 * Checks the date arithmetic behind reset and billing periods in MathUtils and DateUtils: moving a
 * reset date by days or months, the first day of the week and month, the start of a repeating
 * billing period derived from the stored account date, and the date format chosen by the "KFFD"
 * preference. Preferences are written per test, and the DataContext singleton is cleared first so
 * an account date set in one test cannot leak into the next.
 */
package com.elreNia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elreNia.base.DataContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PeriodsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Preference pref = new Preference(context);
    /**
     * The same pattern the account date is stored in.
     */
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DataContext.class, "masterDataContext", null);
    }

    private static Calendar day(int year, int month, int day) {
        // The 23:59 time shows that moving a reset date keeps the time of day, since the expected
        // values carry it too.
        return new GregorianCalendar(year, month, day, 23, 59);
    }

    /**
     * Local midnight today shifted by addDays; Calendar rolls the month and year as needed.
     */
    private static Calendar today(int addDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.createMidnightDate(new Date()));
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c;
    }

    @Test
    public void resetDatesMoveByTheUnitOfEachSpinnerPosition() {
        Calendar c = day(2024, Calendar.JANUARY, 31);
        // Position 0 counts days: 31 Jan 2024 plus 30 days crosses the 29-day February and lands
        // on 1 March. Position 1 counts months: two on from that is 1 May.
        MathUtils.getResetDate(c, 30, 0);
        assertEquals(day(2024, Calendar.MARCH, 1), c);
        MathUtils.getResetDate(c, 2, 1);
        assertEquals(day(2024, Calendar.MAY, 1), c);

        c = day(2024, Calendar.JANUARY, 31);
        // A month on from 31 January clamps to the last day of February, the 29th in 2024.
        MathUtils.getResetDateForBilling(c, 1, 0);
        assertEquals(day(2024, Calendar.FEBRUARY, 29), c);
        MathUtils.getResetDateForBilling(c, 10, 1);
        assertEquals(day(2024, Calendar.MARCH, 10), c);
    }

    @Test
    public void weekAndMonthStartAtMidnightOfTheirFirstDay() {
        pref.writeInt("KFDI", Calendar.MONDAY);
        Date week = MathUtils.getFirstDayInWeek(pref);
        Calendar c = Calendar.getInstance();
        c.setTime(week);
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // The week start must be today or within the six days before it: not after today's
        // midnight, and after midnight seven days back.
        assertTrue(!week.after(today(0).getTime()) && week.after(today(-7).getTime()));

        pref.writeInt("KFDI", Calendar.SUNDAY);
        c.setTime(MathUtils.getFirstDayInWeek(pref));
        assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));

        Calendar month = today(0);
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(month.getTime(), MathUtils.getFirstDayInMonth());
    }

    @Test
    public void billingPeriodRepeatsFromTheAccountDateWithoutDriftingAtMonthEnds() {
        // Monthly from 31 Jan 2020: each start is the month's last day when it has no 31st.
        DataContext.getInstance(context).setMobileDateAccountPeriod("2020-01-31");
        pref.writeInt("KLRPB", 1);
        pref.writeInt("KLRPUB", 0);
        Calendar expected = today(0);
        // The 31st, or the month's last day when it has fewer; if that is still ahead of today,
        // the period began in the previous month, where the same clamp applies.
        expected.set(Calendar.DAY_OF_MONTH, Math.min(31, expected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (expected.after(today(0))) {
            expected.set(Calendar.DAY_OF_MONTH, 1);
            expected.add(Calendar.MONTH, -1);
            expected.set(Calendar.DAY_OF_MONTH, Math.min(31, expected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        assertEquals(expected.getTime(), MathUtils.getFirstBillingDate(context));

        // Every 30 days, from a date 45 days back or 75 days ahead: the period began 15 days ago.
        pref.writeInt("KLRPB", 30);
        pref.writeInt("KLRPUB", 1);
        pref.writeInt("KFFD", 3);
        // From 45 days back, one 30-day step forward gives 15 days ago; from 75 days ahead, three
        // steps back also give 15 days ago, so the account date may lie in the future.
        for (int offset : new int[]{-45, 75}) {
            DataContext.getInstance(context).setMobileDateAccountPeriod(ymd.format(today(offset).getTime()));
            assertEquals(today(-15).getTime(), MathUtils.getFirstBillingDate(context));
        }
        // A 30-day period starting 15 days ago ends 14 days ahead; with "KFFD" at 3 the
        // description is expected in yyyy-MM-dd form.
        assertEquals(ymd.format(today(-15).getTime()) + " - " + ymd.format(today(14).getTime()),
                MathUtils.getBillingPeriodDescription(context));
    }

    @Test
    public void withoutAnAccountDateTheBillingPeriodIsTheCalendarMonth() {
        // setUp left no account date, so the billing start falls back to the first of the month.
        assertEquals(MathUtils.getFirstDayInMonth(), MathUtils.getFirstBillingDate(context));
    }

    @Test
    public void dateFormatAndMidnights() {
        // With no "KFFD" stored the format is "dd.MM.yyyy"; an unknown value such as 99 falls back
        // to the same.
        assertEquals("dd.MM.yyyy", DateUtils.reloadFormatDate(context));
        pref.writeInt("KFFD", 2);
        assertEquals("MM/dd/yyyy", DateUtils.reloadFormatDate(context));
        pref.writeInt("KFFD", 99);
        assertEquals("dd.MM.yyyy", DateUtils.reloadFormatDate(context));

        Date noon = new GregorianCalendar(2024, Calendar.MARCH, 1, 12, 30, 15).getTime();
        // 1 March 2024 minus six days is 24 February, since that February has 29 days; the time of
        // 12:30:15 drops to midnight.
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 24).getTimeInMillis(),
                DateUtils.createMidnightDateInMilisec(noon, -6));
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(), DateUtils.createMidnightDate(noon));
    }
}
