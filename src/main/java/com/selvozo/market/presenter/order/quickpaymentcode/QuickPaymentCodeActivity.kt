/*
 * Shows QuickPaymentCodeFragment as this screen's whole content, building it with args and this
 * activity before setting it as the content view.
 */
package com.selvozo.market.presenter.order.quickpaymentcode

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args

class QuickPaymentCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView {
            args(QuickPaymentCodeFragment(), this)
        }
    }

}
