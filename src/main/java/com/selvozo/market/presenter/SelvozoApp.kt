/*
 * Sets up the application. It tracks the last resumed activity through lifecycle callbacks,
 * registers itself on the Otto bus, then in order runs hot fix setup, LitePal, initBDMap, the
 * assets database, Getui push, clipboard listening, a default search action and the crash handler.
 * The tracked activity lets the NeedLogin handler show a dialog without holding its own context.
 * Registration on the bus is undone in onTerminate.
 */
package com.selvozo.market.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.otto.NeedLogin
import com.selvozo.market.service.SelvozoGetuiService
import com.selvozo.market.service.GetuiMessageService
import com.selvozo.market.service.ListenClipboardService
import com.squareup.otto.Subscribe
import name.zeno.android.app.ZApplication
import name.zeno.android.app.ZenoUncaughtExceptionHandler
import name.zeno.android.data.AssetsDatabaseManager
import name.zeno.android.presenter.bigbang.action.BaiduSearchAction
import name.zeno.android.presenter.bigbang.core.BigBang
import name.zeno.android.third.otto.OttoHelper
import org.litepal.LitePal

class SelvozoApp : ZApplication() {
    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // Set on resume; cleared when that activity is destroyed.
                topActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Compared by identity, so destroying an older activity does not clear a newer
                // resumed one.
                if (topActivity === activity) topActivity = null
            }

        })
        OttoHelper.instance().register(this)
        initHotFix("3.0.1")
        LitePal.initialize(this)
        initBDMap()
        AssetsDatabaseManager.init(this)
        initGetui(SelvozoGetuiService::class.java, GetuiMessageService::class.java)
        ListenClipboardService.start(this)
        BigBang.registerAction("search", BaiduSearchAction())
        initCrashHandler()
    }

    @SuppressLint("MissingSuperCall")
    override fun onTerminate() {
        super.onTerminate()
        OttoHelper.instance().unregister(this)
    }

    private fun initCrashHandler() {
        // The buyer is serialized to JSON only when logged in, otherwise null is passed; it is
        // captured once at startup.
        var buyer: String? = null
        if (LocalData.isLoggedIn()) {
            buyer = JSON.toJSONString(LocalData.getBuyer())
        }
        ZenoUncaughtExceptionHandler(this, MainActivity::class.java, SelvozoConf.getContactEmail(), buyer).apply()
    }

    override fun isDebug(): Boolean {
        return false
    }


    /**
     * Null before any activity has resumed and after the last resumed one is destroyed.
     */
    var topActivity: Activity? = null

    /**
     * Handles NeedLogin from anywhere in the app. Confirming navigates to the main screen,
     * starting from the last resumed activity; with no live activity nothing is shown.
     */
    @Subscribe
    fun otto(event: NeedLogin) {
        // The activity is captured here, so the confirm action navigates from the activity the
        // dialog was built on even if topActivity later changes.
        val activity = topActivity ?: return
        MaterialDialog.Builder(activity)
                .title("提示")
                .content("未登录或登录信息已过期")
                .neutralText("好")
                .onNeutral { _, _ ->
                    SelvozoNav.navToMain(activity)
                }
                .cancelable(false).show()
    }
}
