/*
 * Changes how a window's status bar looks. lightMode sets or clears the light-status-bar flag on
 * the decor view and does nothing below API 23. setImage makes the bar transparent and lays the
 * content out beneath it, and falls back to the translucent-status flag before API 21.
 */
package name.zeno.android.system

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Status bar look: light mode (dark icons) and a transparent bar drawn over the content.
 */
object ZStatusBar {

    @JvmOverloads
    fun lightMode(activity: Activity, light: Boolean = true) = lightMode(activity.window, light)

    fun lightMode(window: Window, light: Boolean) {
        if (!isSupportLightMode(window)) return
        val decor = window.decorView
        // Only the light-status-bar bit changes; any other system UI flags already set on the
        // decor view are kept.
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun isSupportLightMode(window: Window): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /** Lets the content (an image) show through a transparent status bar. */
    fun setImage(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            return
        }
        // statusBarColor takes effect only when the window draws the system bar backgrounds and is
        // not translucent, so both flags are set before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE keeps
        // the insets fixed when the bars show or hide.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
