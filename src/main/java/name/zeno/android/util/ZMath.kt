package name.zeno.android.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The value with [fixCent] decimals (rounded half up) after [prefix], e.g. 12.345.fixed(2, "￥") is "￥12.35".
 */
fun Double.fixed(fixCent: Int = 2, prefix: String = ""): String =
        prefix + BigDecimal.valueOf(this).setScale(fixCent, RoundingMode.HALF_UP).toPlainString()

fun Float.fixed(fixCent: Int = 2, prefix: String = ""): String = toString().toDouble().fixed(fixCent, prefix)

/** The non-extension form of [Double.fixed]. */
@JvmName("fixedValue")
fun fixed(value: Double, fixCent: Int, prefix: String = ""): String = value.fixed(fixCent, prefix)

fun min(a: Int, b: Int): Int = if (a <= b) a else b

fun min(values: IntArray): Int = values.minOrNull() ?: throw IllegalArgumentException("no values")

fun max(values: LongArray): Long = values.maxOrNull() ?: throw IllegalArgumentException("no values")
