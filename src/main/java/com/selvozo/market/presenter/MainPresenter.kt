/*
 * Drives MainActivity's background work. On create it registers a search action when a switch is
 * on and preloads suit categories with no result handler. On each resume it syncs the logged-in
 * buyer's push client id, refreshes the buyer once expired, and asks the view to show an update
 * prompt built from the locally stored latest version.
 */
package com.selvozo.market.presenter

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic
import name.zeno.android.data.models.UpdateInfo
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.bigbang.action.JdSearchAction
import name.zeno.android.presenter.bigbang.core.BigBang
import name.zeno.android.third.getui.ZGetuiMessageService
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.ZCookie
import name.zeno.android.util.ZDate
import name.zeno.android.util.ZString

class MainPresenter(view: MainView) : BasePresenter<MainView>(view) {
    override fun onCreate() {
        super.onCreate()

        // When the switch is on, this registers under the same "search" key that SelvozoApp uses.
        if (ZCookie.getBoolean("switch:jdsearch")) {
            BigBang.registerAction("search", JdSearchAction.create())
        }

        // The subscriber's onNext does nothing with the list.
        ProductLogic.loadSuitCategories()
                .subscribe(sub<List<SuitCate>>(Action1 {}))
    }

    override fun onResume() {
        super.onResume()

        val buyer = LocalData.getBuyer()

        if (buyer != null) {
            /**
             * 如果登录了
             * 检查个推cid是否绑定
             */
            bindCid(buyer)

            // expiredIn is compared with the current time in milliseconds; once it has passed, the
            // buyer is fetched again and saved.
            if (buyer.expiredIn < System.currentTimeMillis()) BuyerLogic.fetchBuyer().subscribe(sub<Buyer>(Action1<Buyer> { LocalData.saveBuyer(it) }))
        }

        checkUpdate()

    }

    private fun bindCid(buyer: Buyer?) {
        val currentCid = ZGetuiMessageService.getCid(view.context)
        // Binding happens only when a client id exists and differs from the one saved on the
        // buyer, so an already bound id causes no request.
        if (currentCid != null && currentCid != buyer?.clientID) {
            BuyerLogic.bindGetuiCid(currentCid).subscribe(object : ZObserver<Any>() {
                override fun onNext(o: Any) {
                    // The buyer is read again at success time rather than reusing the parameter.
                    val currentBuyer = LocalData.getBuyer()
                    currentBuyer?.clientID = currentCid
                    LocalData.saveBuyer(currentBuyer)
                }
            })
        }
    }

    /**
     * 检查最新版本号
     */
    private fun checkUpdate(): Boolean {
        val ver = LocalData.getLastVersion()
        if (ver != null && ZString.notEmpty(ver.version_url)) {
            val updateInfo = UpdateInfo()
            updateInfo.versionUrl = ver.version_url
            updateInfo.versionName = ver.version_name
            updateInfo.versionCode = ver.version_code
            updateInfo.versionInfo = ver.version_info
            updateInfo.isForceUpdate = ver.forceUpdate()

            // Only versions whose code exceeds this threshold prompt. Forced updates prompt on
            // every resume; others prompt at most once per day, keyed by today's yyyyMMdd cookie.
            // For example, the first resume of a day shows the prompt and sets the flag, and later
            // resumes that day return false.
            if (updateInfo.versionCode > 20171031) {
                if (updateInfo.isForceUpdate) {
                    view.showUpdate(updateInfo)
                } else if (!ZCookie.getBoolean(ZDate.nowString("yyyyMMdd"))) {
                    view.showUpdate(updateInfo)
                    ZCookie.putBoolean(ZDate.nowString("yyyyMMdd"), true)
                } else {
                    return false
                }
                return true
            }
        }
        return false
    }
}
