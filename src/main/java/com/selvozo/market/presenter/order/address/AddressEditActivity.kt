/*
 * Hosts AddressEditFragment in the default single-container layout, handing it the AddressEntity
 * from the launching intent; AddressListFragment launches it with an entity to edit, or without
 * one to add.
 */
package com.selvozo.market.presenter.order.address

import android.os.Bundle

import com.selvozo.market.R
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.presenter.Extra

class AddressEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.z_activity_default)

        addFragment(R.id.fl_fragment, AddressEditFragment.newInstance(Extra.getData<AddressEntity>(intent)))
    }
}
