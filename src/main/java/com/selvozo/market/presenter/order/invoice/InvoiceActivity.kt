/*
 * Hosts an InvoiceFragment, built lazily through a Provider0 and given whatever dataOrNull()
 * yields from this activity through args.
 */
package com.selvozo.market.presenter.order.invoice

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.core.args
import name.zeno.android.core.dataOrNull
import name.zeno.android.listener.Provider0

class InvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Provider0 { InvoiceFragment() args dataOrNull() })
    }
}
