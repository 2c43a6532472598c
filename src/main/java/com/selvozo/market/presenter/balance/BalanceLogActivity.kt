/*
 * Activity that only hosts BalanceLogFragment, supplied through BaseActivity's setContentView
 * lambda.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity

class BalanceLogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView { BalanceLogFragment() }
    }
}
