/*
 * Joins two operand strings and an operator into one expression, evaluates it with the arity
 * library, and returns the result as text.
 */
package calbenia

import android.text.TextUtils
import org.javia.arity.Symbols
import org.javia.arity.SyntaxException
import org.javia.arity.Util

object MathUtils {
    private const val DIGITS: Int = 12
    private const val ROUNDING_DIGITS: Int = 3
    fun calculate(s1: String, s2: String, operate: String): String {
        var first = s1
        var second = s2
        // Empty operands become 0 and a lone dot becomes 0., so "." "+" "2" is evaluated as
        // "0.+2".
        if (TextUtils.isEmpty(first)) {
            first = "0"
        }
        if (first == ".") {
            first = "0$first"
        }
        if (TextUtils.isEmpty(second)) {
            second = "0"
        }
        if (second == ".") {
            second = "0$second"
        }
        val symbols = Symbols()
        // Stays 0 when evaluation throws SyntaxException.
        var result = "0"
        try {
            result = Util.doubleToString(symbols.eval(first + operate + second), DIGITS, ROUNDING_DIGITS)
        } catch (e: SyntaxException) {
            e.printStackTrace()
        }
        return result
    }
}
