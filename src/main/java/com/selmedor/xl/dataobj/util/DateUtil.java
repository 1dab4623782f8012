package com.selmedor.xl.dataobj.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Comparisons of dates by the day, ignoring the time of day.
 */
public class DateUtil {

    public DateUtil() {
    }

    /**
     * Whether the date's day comes after today.
     */
    public boolean isAfterToday(Date poDate) {
        return isAfterGivenDate(new Date(), poDate);
    }

    /**
     * Whether the date's day comes before today.
     */
    public boolean isBeforeToday(Date poDate) {
        return dayOf(poDate) < dayOf(new Date());
    }

    /**
     * Whether poDate's day comes after the day of the given date poGivenDate.
     */
    public boolean isAfterGivenDate(Date poGivenDate, Date poDate) {
        return dayOf(poDate) > dayOf(poGivenDate);
    }

    private static long dayOf(Date poDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(poDate);
        // Gives year * 1000 + day of year, e.g. year 5, day 40 gives 5040. Since a day of the year
        // is at most 366, these keys sort in calendar order. The default calendar and time zone
        // apply.
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }
}
