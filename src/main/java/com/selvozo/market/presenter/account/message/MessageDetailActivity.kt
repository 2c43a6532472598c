/*
 * Opens the detail screen: reads the GetuiMsg attached to the launching intent through Extra and
 * hosts a MessageDetailFragment built from it.
 */
package com.selvozo.market.presenter.account.message

import android.os.Bundle
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.presenter.Extra

class MessageDetailActivity : BaseActivity(){
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        setContentView {
            val msg = Extra.getData<GetuiMsg>(intent)
            MessageDetailFragment.newInstance(msg)
        }
    }
}
