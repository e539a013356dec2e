package unnamed;

import java.util.Calendar;

/**
 * Calendar helpers for the date pickers.
 */
public class DateUtil {

    /**
     * Midnight of the given day in the default time zone; month counts from 0, as in Calendar.
     */
    public static long getTimeInMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Today as year, month counted from 1, and day of month.
     */
    public static IntTriple getToday() {
        Calendar calendar = Calendar.getInstance();
        IntTriple triple = new IntTriple();
        triple.setFirst(calendar.get(Calendar.YEAR));
        triple.setSecond(calendar.get(Calendar.MONTH) + 1);
        triple.setThird(calendar.get(Calendar.DAY_OF_MONTH));
        return triple;
    }
}
