/*
 * Hosts the coupon entry screen: sets the status bar with ZStatusBar.lightMode, then shows a
 * CouponFragment built through args with this activity.
 */
package com.selvozo.market.presenter.order.coupon

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.system.ZStatusBar

class CouponActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView {
            args(CouponFragment(), this@CouponActivity)
        }
    }
}
