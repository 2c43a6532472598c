/*
 * Hosts UploadIdCardFragment as this activity's content, passing a provider so the base activity
 * builds the fragment itself.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class UploadIdCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 {
            UploadIdCardFragment()
        })
    }
}
