/*
 * Hosts an InvoiceDetailFragment, built lazily through a Provider0, with this activity passed to
 * args so the fragment receives its arguments.
 */
package com.selvozo.market.presenter.order.invoice

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class InvoiceDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Provider0 { InvoiceDetailFragment() args this@InvoiceDetailActivity })
    }
}
