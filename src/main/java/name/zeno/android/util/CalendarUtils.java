package name.zeno.android.util;

import java.util.Calendar;

/**
 * Short accessors for Calendar fields.
 */
public class CalendarUtils {
    /** The current hour of the day, 0-23. */
    public static int h() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int y(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /** The month, 0-based like Calendar.MONTH. */
    public static int m(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int d(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static void addDay(Calendar calendar, int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }
}
