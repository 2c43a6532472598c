/*
 * Shows AddressListFragment as the screen's content, supplied through a factory lambda to
 * setContentView.
 */
package com.selvozo.market.presenter.order.address

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

class AddressListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView { AddressListFragment.newInstance() }
    }
}
