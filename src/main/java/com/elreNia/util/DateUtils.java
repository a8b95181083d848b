package com.elreNia.util;

import android.content.Context;

import com.elreNia.R;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The date pattern at index KFFD of R.array.select_date_format; a missing or out-of-range
     * index gives the first pattern.
     */
    public static String reloadFormatDate(Context context) {
        String[] formats = context.getResources().getStringArray(R.array.select_date_format);
        int index = new Preference(context).readInt("KFFD");
        if (index < 0 || index >= formats.length) index = 0;
        return formats[index];
    }

    /**
     * Midnight at the start of the date's day in the device's time zone. The Date passed in is not
     * changed.
     */
    public static Date createMidnightDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static long createMidnightDateInMilisec(Date date) {
        return createMidnightDate(date).getTime();
    }

    /**
     * Midnight of the day dayOffset days from the date's day; -6 with today gives the start of
     * the last 7 days.
     */
    public static long createMidnightDateInMilisec(Date date, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createMidnightDate(date));
        // Days are added on the calendar, not as 24 h in ms, so the result stays at midnight
        // across a daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }
}
