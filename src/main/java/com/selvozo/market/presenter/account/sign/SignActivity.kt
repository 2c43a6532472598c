/*
 * Screen that shows a SignFragment, passing the fragment through args with this activity before it
 * becomes the content.
 */
package com.selvozo.market.presenter.account.sign

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args

class SignActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView { args(SignFragment(), this) }
    }

}
