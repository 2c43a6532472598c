package name.zeno.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as text.
 */
public class Yuan {
    /** Two decimals, rounded half up, e.g. 12.5 gives "12.50". */
    public static String y(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String y(String prefix, double value) {
        return (prefix == null ? "" : prefix) + y(value);
    }

    /** Compact: below 10,000 as {@link #y(double)}, from 10,000 in units of 万, e.g. 123456 gives "12.35万". */
    public static String big(double value) {
        if (Math.abs(value) < 10000) return y(value);
        return y(value / 10000) + "万";
    }
}
