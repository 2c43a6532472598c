/*
 * Shows one professor's detail screen. It sets a light status bar, then fills the content with a
 * ProfessorDetailFragment built from the data carried by the launching intent.
 */
package com.selvozo.market.presenter.professor

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0
import name.zeno.android.presenter.Extra
import name.zeno.android.system.ZStatusBar

class ProfessorDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZStatusBar.lightMode(this)

        setContentView(Provider0 {
            ProfessorDetailFragment.newInstance(Extra.getData(intent))
        })
    }
}
