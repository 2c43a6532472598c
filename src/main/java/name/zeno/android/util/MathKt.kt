package name.zeno.android.util

/**
 * Money formatting for callers that name it as `MathKt.fixed(...)`; the same as [Double.fixed].
 */
object MathKt {
    @JvmStatic
    fun fixed(value: Double, fixCent: Int = 2, prefix: String = ""): String = value.fixed(fixCent, prefix)
}
