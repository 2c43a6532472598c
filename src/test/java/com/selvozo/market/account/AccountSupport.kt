package com.selvozo.market.account

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.roughike.bottombar.BottomBar
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.home.AccountFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Logs in as [mobile], opens the app and its account tab. */
fun AppTest.openAccountTab(mobile: String, password: String = "123456"): MainActivity {
    loginAs(mobile, password)
    val main = launch(MainActivity::class.java).get()
    main.findViewById<BottomBar>(R.id.bb_main).selectTabAtPosition(4)
    idle()
    return main
}

fun <F : Fragment> FragmentActivity.fragment(cls: Class<F>): F =
        supportFragmentManager.fragments.filterIsInstance(cls).first()

fun <V : View> MainActivity.accountView(id: Int): V = fragment(AccountFragment::class.java).view!!.findViewById(id)

fun MainActivity.accountText(id: Int): String = accountView<TextView>(id).text.toString()

fun <V : View> Activity.v(id: Int): V = findViewById(id)

fun latestDialog(): MaterialDialog = ShadowDialog.getLatestDialog() as MaterialDialog

/** The text of the message dialog shown last. */
fun lastMessage(): String = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString() ?: ""

fun AppTest.press(dialog: MaterialDialog, action: DialogAction = DialogAction.POSITIVE) = click(dialog.getActionButton(action))

/** Answers the permission request [activity] made last. */
fun AppTest.answerPermissions(activity: Activity, grant: Boolean) {
    val request = shadowOf(activity).lastRequestedPermission
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    idle()
}

/** Whether the window of [activity] shows a text view with [text] (snackbars included). */
fun Activity.shows(text: String): Boolean {
    fun find(view: View): Boolean = (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(window.decorView)
}
