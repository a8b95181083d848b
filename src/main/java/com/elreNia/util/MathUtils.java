package com.elreNia.util;

import android.content.Context;

import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Unit choice, rounding and period starts. Amounts are kB (1 MB = 1024 kB, 1 GB = 1024 MB) and
 * value strings always use '.', whatever the locale, so CalculatedEntity can parse them back.
 */
public class MathUtils {

    private static final Unit[] SIZE_UNITS = {Unit.UNIT_KB, Unit.UNIT_MB, Unit.UNIT_GB};
    private static final Unit[] BIT_RATE_UNITS = {Unit.UNIT_Kb, Unit.UNIT_Mb, Unit.UNIT_Gb};
    private static final Unit[] BYTE_RATE_UNITS = {Unit.UNIT_KBS, Unit.UNIT_MBS, Unit.UNIT_GBS};

    public static long roundBToKB(long bytes) {
        // Rounds half up: 1536 bytes gives 2 kB and 1535 bytes gives 1 kB.
        return Math.round(bytes / 1024.0);
    }

    /**
     * The unit is chosen after rounding, so a value that rounds up to 1024 moves to the next unit:
     * 1023.996 kB gives "1.0 MB", not "1024.0 KB".
     */
    public static CalculatedEntity roundedCalculatedEntity(double kb) {
        return scale(kb, SIZE_UNITS, 100);
    }

    public static CalculatedEntity roundedCalculatedEntityToOne(double kb) {
        return scale(kb, SIZE_UNITS, 10);
    }

    /**
     * Same unit choice, but the value is not rounded.
     */
    public static CalculatedEntity calculatedEntity(long kb) {
        // With decimals 0 nothing is rounded: 1536 kB gives "1.5 MB", but 1500 kB gives
        // "1.46484375 MB".
        return scale(kb, SIZE_UNITS, 0);
    }

    public static double roundToKB(double kb) {
        return round(kb, 100);
    }

    public static double roundToMB(double kb) {
        return round(kb / 1024.0, 100);
    }

    public static double roundToGB(double kb) {
        return round(kb / 1024.0 / 1024.0, 100);
    }

    /**
     * An empty array gives 0.
     */
    public static double maxValue(double[] values) {
        double max = 0;
        for (int i = 0; i < values.length; i++) {
            // The first element sets the starting value, so an all-negative array gives its
            // largest element, not 0.
            if (i == 0 || values[i] > max) max = values[i];
        }
        return max;
    }

    /**
     * kB per second as a bit rate: 1 kB/s is 8 Kb/s.
     */
    public static CalculatedEntity calculatedSpeedWithBits(double kbPerSecond) {
        // Units step by 1024: 1000 kB/s is 8000 Kb/s, shown as "7.81" Mb/s.
        return scale(kbPerSecond * 8, BIT_RATE_UNITS, 100);
    }

    public static CalculatedEntity calculatedSpeed(double kbPerSecond) {
        return scale(kbPerSecond, BYTE_RATE_UNITS, 100);
    }

    /**
     * Midnight of the current week's first day. KFDI holds that day as a Calendar day of week
     * (1 Sunday ... 7 Saturday); any other value takes the locale's first day.
     */
    public static Date getFirstDayInWeek(Preference pref) {
        Calendar calendar = midnight(new Date());
        int firstDay = pref.readInt("KFDI");
        if (firstDay < Calendar.SUNDAY || firstDay > Calendar.SATURDAY) firstDay = calendar.getFirstDayOfWeek();
        // Steps back at most 6 days. Today is the result when it is already the first day.
        while (calendar.get(Calendar.DAY_OF_WEEK) != firstDay) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTime();
    }

    public static Date getFirstDayInMonth() {
        Calendar calendar = midnight(new Date());
        // Only the day changes. The time stays at midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Midnight of the current billing period's first day. The periods start at APD (yyyy-MM-dd)
     * and repeat every KLRPB units of KLRPUB (see getResetDateForBilling), before and after APD.
     * Without a readable APD the calendar month is used; a KLRPB below 1 counts as 1.
     */
    public static Date getFirstBillingDate(Context context) {
        return billingPeriod(context)[0].getTime();
    }

    /**
     * Moves the calendar forward in place by count units of the plan reset spinners
     * (SettingsPlan, SettingsPlanWifi): position 1 is months, any other position days.
     */
    public static Calendar getResetDate(Calendar calendar, int count, int unitPosition) {
        calendar.add(unitPosition == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, count);
        return calendar;
    }

    /**
     * Moves the calendar forward in place by count units of the billing period spinners
     * (SettingsGUIFragment, ConfigWizardActivity): position 1 is days, any other position months.
     */
    public static Calendar getResetDateForBilling(Calendar calendar, int count, int unitPosition) {
        calendar.add(unitPosition == 1 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, count);
        return calendar;
    }

    /**
     * "first day - last day" of the current billing period, in the date format the user chose.
     */
    public static String getBillingPeriodDescription(Context context) {
        Calendar[] period = billingPeriod(context);
        // The next period starts at period[1], so one day before that is this period's last day.
        period[1].add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
        return format.format(period[0].getTime()) + " - " + format.format(period[1].getTime());
    }

    /**
     * The current billing period's start and the next period's start. Each start is counted from
     * APD, so month ends do not drift: 31 Jan + 1 month is 29 Feb, + 2 months is 31 Mar.
     */
    private static Calendar[] billingPeriod(Context context) {
        Preference pref = new Preference(context);
        Date accountPeriod;
        try {
            // Only a ParseException falls back to the calendar month.
            accountPeriod = new SimpleDateFormat("yyyy-MM-dd").parse(DataContext.getInstance(context).getMobileDateAccountPeriod());
        } catch (ParseException e) {
            // Fallback: the 1st of this month up to the 1st of the next month.
            Calendar next = midnight(getFirstDayInMonth());
            next.add(Calendar.MONTH, 1);
            return new Calendar[]{midnight(getFirstDayInMonth()), next};
        }
        // With a count of 0, count * periods would stay 0 and the loops below would never end.
        int count = Math.max(1, pref.readInt("KLRPB"));
        int unit = pref.readInt("KLRPUB");
        Date now = new Date();
        int periods = 0;
        // Steps back while the period's start is still ahead of now, which covers an APD in the
        // future.
        while (getResetDateForBilling(midnight(accountPeriod), count * periods, unit).getTime().after(now)) {
            periods--;
        }
        // Then steps forward until the next start is after now, so start <= now < next start.
        while (!getResetDateForBilling(midnight(accountPeriod), count * (periods + 1), unit).getTime().after(now)) {
            periods++;
        }
        return new Calendar[]{getResetDateForBilling(midnight(accountPeriod), count * periods, unit),
                getResetDateForBilling(midnight(accountPeriod), count * (periods + 1), unit)};
    }

    private static Calendar midnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.createMidnightDate(date));
        return calendar;
    }

    /**
     * decimals is 100 for two places, 10 for one, 0 for none.
     */
    private static CalculatedEntity scale(double value, Unit[] units, int decimals) {
        int i = 0;
        // The rounded value is compared, and the loop stops at the last unit: 2048 GB stays in GB.
        while (i < units.length - 1 && Math.abs(round(value, decimals)) >= 1024) {
            value = value / 1024.0;
            i++;
        }
        // String.valueOf(double) always writes '.', which is what CalculatedEntity parses back.
        return new CalculatedEntity(units[i], String.valueOf(round(value, decimals)));
    }

    private static double round(double value, int decimals) {
        if (decimals == 0) return value;
        // With decimals 10, 7.8125 gives Math.round(78.125) / 10 = 7.8.
        return Math.round(value * decimals) / (double) decimals;
    }
}
