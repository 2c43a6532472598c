/*
 * Opens a screen holding DrawFragment for a given Bank. createIntent stores the Bank as a
 * parcelable under "intent_data". onCreate reads it back and passes it to DrawFragment.newInstance
 * through the Provider0 given to setContentView.
 */
package com.selvozo.market.presenter.balance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvozo.market.data.models.Bank
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class DrawActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, bank: Bank): Intent {
            val intent = Intent(context, DrawActivity::class.java)
            // Must match the key read in onCreate.
            intent.putExtra("intent_data", bank)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0<DrawFragment> {
            val bank = intent.getParcelableExtra<Bank>("intent_data")
            DrawFragment.newInstance(bank)
        })
    }
}
