/*
 * Shows the quick payment screen by supplying, as its content, a QuickPaymentFragment configured
 * through args with this activity.
 */
package com.selvozo.market.presenter.order.quickpayment

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class QuickPaymentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { QuickPaymentFragment().args(this) })
    }
}
