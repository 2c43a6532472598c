/*
 * Activity that only hosts AuthCodeFragment, supplied through BaseActivity's setContentView
 * lambda.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity

class AuthCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView { AuthCodeFragment() }
    }
}
