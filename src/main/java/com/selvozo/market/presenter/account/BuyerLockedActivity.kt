/*
 * Screen for a locked buyer account, whose contact button calls customer service. The phone number
 * comes from the cached home data, and a dialog shows it for confirmation. The CALL_PHONE
 * permission is then requested, and the call starts only if it is granted; otherwise a snackbar
 * offers a link to the app settings.
 */
package com.selvozo.market.presenter.account

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.presenter.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_buyer_locked.*
import name.zeno.android.listener.Action0
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZCookie
import org.jetbrains.anko.sdk25.coroutines.onClick

class BuyerLockedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buyer_locked)

        btn_contact.onClick { confirmCallService() }
    }

    private fun confirmCallService() {
        val phone = ZCookie.get(HomeData.COOKIE_KEY, HomeData::class.java).customerService

        // With no service number cached, tapping the button does nothing.
        if (phone != null) {
            MaterialDialog.Builder(this).content(phone)
                    .negativeText(R.string.btn_cancel)
                    .positiveText(R.string.btn_call)
                    .onPositive({ _, _ ->
                        callService(phone)
                    })
                    .show()
        }
    }

    /**
     * Lint's missing-permission check is suppressed because CALL_PHONE is requested at runtime
     * just before the call is placed.
     */
    @SuppressLint("MissingPermission")
    private fun callService(phone: String) {
        RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe {
            if (it) ZAction.call(this, phone)
            else snack("呼叫客服需要【电话】权限", "去设置", Action0 { ZAction.appDetailSetting(context) })
        }
    }
}
