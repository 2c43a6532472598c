package com.selvozo.market

import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.kotlin.stringToTime
import java.util.Calendar
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.LoadDataView
import name.zeno.android.util.ZCookie

/**
 * 职位列表, from the server's config.
 */
fun <T : BasePresenter<out LoadDataView>> T.loadPositions(next: (List<String>) -> Unit) {
    loadConfig(this) { conf ->
        val positions = conf.positions
        if (positions.isNullOrEmpty()) view.showMessage("未能获取职位列表") else next(positions)
    }
}

/**
 * The days that can be chosen for delivery and installation, from the server's config.
 */
fun <T : BasePresenter<*>> T.loadDatesLimit(next: (List<Calendar>) -> Unit) {
    loadConfig(this) { conf ->
        next(conf.base?.deliver_limit.orEmpty().map { date ->
            Calendar.getInstance().apply { timeInMillis = date.stringToTime() }
        })
    }
}

@JvmName("loadDatesLimitOf")
fun loadDatesLimit(presenter: BasePresenter<*>, next: (List<Calendar>) -> Unit) {
    presenter.loadDatesLimit(next)
}

/**
 * The config kept in ZCookie while it has not expired, else fetched again and kept.
 */
private fun loadConfig(presenter: BasePresenter<*>, next: (ApiConf) -> Unit) {
    val conf = ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java)
    if (conf != null && conf.expiredIn > System.currentTimeMillis()) {
        next(conf)
        return
    }
    CommonLogic.fetchConfig().subscribe(presenter.sub(Action1<ApiConf> {
        ZCookie.put(ApiConf.COOKIE_KEY, it)
        next(it)
    }, Action1 { presenter.view.showMessage(it.message) }))
}
