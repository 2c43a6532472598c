/*
 * Glide image loading, page-state display, event posting, a login gate and view visibility driven
 * by the buyer's status. Visibility helpers read the global LocalData.buyer, its isVerify() value
 * and LocalData.isRebateHidden at call time, so their result depends on when they run.
 */
package com.selvozo.market.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.PageData
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.account.login.LoginActivity
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.PageDataView
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.glide.GlideApp
import name.zeno.android.third.glide.GlideRequest
import name.zeno.android.third.otto.OttoHelper

/**
 * Returns its first argument; the second is ignored.
 */
fun <T> first(first: T, second: T): T {
    return first
}

fun <T : ImageView> T.loadImage(
        url: String?,
        activity: Activity? = null,
        fragment: Fragment? = null,
        qiniu: Boolean = true,
        configure: (GlideRequest<Drawable>.() -> Unit)? = null
) {
    // A null or blank URL leaves the view untouched, so any previous image stays.
    if (url.isNullOrBlank()) return

    // The activity is preferred over the fragment, and the view itself is used when neither is
    // given.
    val request = when {
        activity != null -> GlideApp.with(activity)
        fragment != null -> GlideApp.with(fragment)
        else -> GlideApp.with(this)
    }.let {
        if (qiniu) it.load(QiniuUrl.create(url)) else it.load(SelvozoConf.resolveImageUrl(url))
    }
    // Error and placeholder images are set before configure runs, so configure can override them.
    request.error(R.drawable.img_holder).placeholder(R.drawable.img_holder)

    configure?.invoke(request)
    request.into(this)
}

fun showPageState(page: PageData<*>, data: List<*>, view: PageDataView) {
    // Emptiness is checked first: an empty list shows the empty state even if the page also
    // reports everything loaded.
    if (data.isEmpty()) {
        view.empty()
    } else if (page.isLoadAll()) {
        view.loadAll()
    } else {
        view.pullToLoad()
    }
}

fun postEvent(event: Any) {
    OttoHelper.instance().post(event)
}

fun runIfBuyerActive(run: () -> Unit) {
    if (isBuyerActive()) {
        run.invoke()
    }
}

fun <T> T.runAfterLogin(action: () -> Unit)
        where T : ZFragment {
    // When the user is logged out, the action runs only after LoginActivity returns ok; a
    // cancelled login drops it.
    if (LocalData.isLoggedIn) {
        action()
    } else {
        startActivityForResult(LoginActivity::class.java, Action2<Boolean, Intent> { ok, _ ->
            if (ok) {
                action()
            }
        })
    }
}

fun showIfVerified(vararg views: View) {
    views.forEach {
        it.setVisible(LocalData.buyer?.isVerify() == 3)
    }
}

fun forEachIfAllowed(vararg views: View, action: (View) -> Unit) {
    // Runs the action only when the buyer is not at isVerify() 3 or rebates are hidden, which is
    // the opposite of the allow test in setVisibilityIfVerified.
    if (!(LocalData.buyer?.isVerify() == 3 && !LocalData.isRebateHidden)) {
        views.forEach(action)
    }
}

fun setVisibilityIfVerified(vararg views: View, useSetVisible: Boolean = true) {
    views.forEach {
        val allow = LocalData.buyer?.isVerify() == 3 && !LocalData.isRebateHidden
        // With useSetVisible false, hidden views use INVISIBLE, keeping their layout space instead
        // of collapsing.
        if (useSetVisible) it.setVisible(allow) else it.visibility = if (allow) View.VISIBLE else View.INVISIBLE
    }
}

fun isBuyerActive(): Boolean {
    // Active means a buyer exists and isVerify() is not 3.
    return LocalData.buyer != null && LocalData.buyer!!.isVerify() != 3
}

fun showIfNotVerified(vararg views: View) {
    views.forEach {
        val buyer = LocalData.buyer
        // This is the complement of showIfVerified, except that a missing buyer also shows the
        // views.
        it.setVisible(buyer == null || buyer.isVerify() != 3)
    }
}

fun setVisibleIfBuyerActive(vararg views: View) {
    views.forEach {
        it.setVisible(isBuyerActive())
    }
}
