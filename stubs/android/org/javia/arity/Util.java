/*
 * Replacement of arity's org.javia.arity.Util for this project, written from its only caller
 * (calbenia/MathUtils.kt: doubleToString(result, 12, 3)); arity is not served by any registry.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Util {

    /**
     * Text of v in at most maxLen characters where it fits in plain notation, else in scientific
     * notation. It keeps maxLen - roundingDigits significant digits, so the last roundingDigits of
     * double noise disappear (0.1+0.2 gives "0.3"), and drops trailing zeros, so whole numbers have
     * no fraction ("4", not "4.0").
     */
    public static String doubleToString(double v, int maxLen, int roundingDigits) {
        if (Double.isNaN(v)) return "NaN";
        if (Double.isInfinite(v)) return v > 0 ? "Infinity" : "-Infinity";
        if (v == 0) return "0";
        int precision = Math.max(1, maxLen - roundingDigits);
        BigDecimal d = new BigDecimal(v).round(new MathContext(precision, RoundingMode.HALF_EVEN)).stripTrailingZeros();
        String plain = d.toPlainString();
        if (plain.length() <= maxLen) return plain;
        return d.toString().replace("E+", "E");
    }
}
