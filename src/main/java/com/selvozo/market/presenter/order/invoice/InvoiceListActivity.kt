/*
 * Hosts an InvoiceListFragment, built lazily through a Provider0, with no arguments.
 */
package com.selvozo.market.presenter.order.invoice

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.listener.Provider0

class InvoiceListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Provider0 { InvoiceListFragment() })
    }
}
