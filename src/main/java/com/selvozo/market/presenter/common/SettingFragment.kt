/*
 * Builds the settings screen. After onCreateView inflates the layout, onViewCreated calls
 * initViews, which wires each row's click handler and fills labels and switches from LocalData.
 * Clicks lead to clearing the cache, signing out, the sign screen, an update prompt, or a hidden
 * tap counter that turns on JD search. The tap counter lives in the companion object, so every
 * instance of this fragment shares its state.
 */
package com.selvozo.market.presenter.common

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.show
import com.selvozo.market.kotlin.showIfVerified
import com.selvozo.market.presenter.account.sign.SignActivity
import com.selvozo.market.presenter.intentdata.SignData

import kotlinx.android.synthetic.main.fragment_setting.*

import name.zeno.android.data.models.UpdateInfo
import name.zeno.android.exception.ZException
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.presenter.bigbang.action.JdSearchAction
import name.zeno.android.presenter.bigbang.core.BigBang
import name.zeno.android.third.glide.ZGlide
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.ZCookie
import name.zeno.android.util.ZString

import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingFragment : ZFragment() {

    private fun initViews() {
        showIfVerified(layout_hide_rebate)

        cell_clear_cache.onClick { clearCache() }
        tv_sign_out.onClick { signOut() }

        // Tapping the row toggles the switch, which fires the listener below, so both paths save
        // the flag the same way.
        layout_hide_rebate.onClick { switch_rebate.toggle() }
        // The switch shows rebates, so the stored flag is its inverse
        switch_rebate.onCheckedChange { _, isChecked ->
            LocalData.setHideRebate(!isChecked)
        }

        cell_change_pwd.onClick { openSignActivity() }
        cell_check_update.onClick { checkUpdate() }

        tv_version_code.onClick { unlockJdSearch() }

        tv_app_name.text = getString(R.string.app_name) + " 3.0.1"
        tv_version_code.text = getString(R.string.setting_build_code, 20171031)

        // If this changes the switch state, the listener above runs and stores the same value that
        // was just read.
        switch_rebate.isChecked = !LocalData.isRebateHidden()

        // The update row stays hidden unless a stored version has a code above the one shown in
        // the build label. A stored code one higher reveals the row, labelled with that version's
        // name.
        var version = LocalData.getLastVersion()
        if (version != null && version.version_code > 20171031) {
            cell_check_update.setText(version.version_name)
            cell_check_update.show()
        }
    }

    /**
     * Nothing happens when no version is stored or its URL is empty. Otherwise the stored fields
     * are copied into an UpdateInfo and handed to ZNav.update.
     */
    private fun checkUpdate() {
        val info = UpdateInfo()
        var version = LocalData.getLastVersion()
        if (version != null && ZString.notEmpty(version.version_url)) {
            info.versionUrl = version.version_url
            info.versionName = version.version_name
            info.versionCode = version.version_code
            info.forceUpdate = version.forceUpdate()
            ZNav.update(activity, info)
        }
    }

    // More than six quick taps on the build label enable the JD search action
    private fun unlockJdSearch() {
        var currentClickTime = System.currentTimeMillis()
        // Taps less than 500 ms apart count up, and a slower tap resets the count to 0. The first
        // tap of a burst therefore counts as 0, and eight quick taps in a row reach 7 and unlock.
        if (currentClickTime - lastClickTime < 500) {
            clickCount++
        } else {
            clickCount = 0
        }
        if (clickCount > 6) {
            BigBang.registerAction("search", JdSearchAction.create())
            ZCookie.putBoolean("switch:jdsearch", true)
            showMessage("已开启京东搜索")
            // Dropping to -100 keeps continued quick taps from unlocking again at once. A slow tap
            // brings the count back to 0.
            clickCount = -100
        }
        lastClickTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Both values are static, so they persist when the fragment is recreated within the same
         * process.
         */
        private var clickCount = 0
        private var lastClickTime = System.currentTimeMillis()
    }


    private fun clearCache() {
        showLoading()
        // Emitted items are ignored. The loading indicator is hidden on both error and completion,
        // but the snack appears only on completion.
        ZGlide.clearCache(context)
                .subscribe({

                }, { e ->
                    Log.e(TAG, e.message, e)
                    hideLoading()
                }, {
                    snack(R.string.setting_clear_cache)
                    hideLoading()
                })
    }

    private fun signOut() {
        showLoading()
        // On error the message is shown and the indicator hidden. On completion the fragment calls
        // finish(), so the screen closes only once sign-out completes.
        BuyerLogic.signOut().subscribe(object : ZObserver<Buyer>() {
            override fun handleError(e: ZException) {
                super.handleError(e)
                showMessage(e.message)
                hideLoading()
            }

            override fun onComplete() {
                hideLoading()
                finish()
            }
        })
    }

    private fun openSignActivity() {
        val intent = Intent(context, SignActivity::class.java)
        val data = SignData()
        data.signType = 1
        // The intent carries signType through Extra.setData, so the field must be set before this
        // call.
        Extra.setData(intent, data)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
