/*
 * Computes Monday-to-Sunday week bounds and same-day checks with Calendar in the default time zone
 * and locale. Both week methods go through weekStart, which floors a date to Monday midnight; the
 * week end is then derived from that start.
 */
package xfkj.fitpro.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Weeks run from Monday 00:00:00.000 to Sunday 23:59:59.999.
 */
public class MyTimeUtils {

    public static Date getCurWeekFirtDay() {
        return weekStart(new Date()).getTime();
    }

    public static Date getCurWeekLastDay(Date date) {
        Calendar c = weekStart(date);
        // Seven days on from Monday 00:00:00.000 is the next Monday's midnight, and stepping back
        // one millisecond gives Sunday 23:59:59.999 of the same week.
        c.add(Calendar.DAY_OF_MONTH, 7);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public static boolean isThesameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar weekStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Days since Monday: Monday 0 ... Sunday 6.
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // For example, Sunday is DAY_OF_WEEK 1, so back = (1 + 5) % 7 = 6 and the date moves to
        // the Monday before it; Wednesday is 4, which gives 2.
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }
}
