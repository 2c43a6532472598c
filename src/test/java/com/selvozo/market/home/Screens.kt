package com.selvozo.market.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.presenter.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The row at [pos] of a list, scrolled into view. */
fun AppTest.row(rv: RecyclerView, pos: Int): View {
    rv.scrollToPosition(pos)
    idle()
    return rv.findViewHolderForAdapterPosition(pos)?.itemView ?: throw AssertionError("no row $pos")
}

/** The texts of [id] in the rows of a list. */
fun AppTest.texts(rv: RecyclerView, id: Int): List<String> =
        (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { row(rv, it).findViewById<TextView>(id)?.text?.toString() }

/** The product names a product list shows. */
fun AppTest.names(rv: RecyclerView) = texts(rv, R.id.tv_product_name)

/** The main screen with the home page's data from the server. */
fun AppTest.home(): MainActivity {
    val main = launch(MainActivity::class.java).get()
    val rv = main.findViewById<RecyclerView>(R.id.rcv_product)
    waitUntil("home page") { (rv.adapter?.itemCount ?: 0) > 2 && (main.findViewById<RecyclerView>(R.id.rcvHomeCate)?.adapter?.itemCount ?: 0) > 0 }
    return main
}

/** The intent the app started last, checked against [cls], without launching it. */
fun AppTest.started(cls: Class<*>): Intent {
    val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started")
    assertEquals(cls.name, intent.component?.className)
    return intent
}

/** Launches the screen [caller] started for a result, lets [act] work on it, and hands its result back. */
fun <T : Activity> AppTest.forResult(caller: Activity, cls: Class<T>, act: (T) -> Unit) {
    val intent = shadowOf(app).peekNextStartedActivity()
    val child = follow(cls).get()
    act(child)
    shadowOf(caller).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    idle()
}

/** The text of the latest dialog (messages of the app's screens are dialogs). */
fun dialogText(): String? = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString()

/** The row of a list whose view [id] reads [text]. */
fun AppTest.rowWith(rv: RecyclerView, id: Int, text: String): View =
        (0 until (rv.adapter?.itemCount ?: 0)).map { row(rv, it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
                ?: throw AssertionError("no row with $text")
