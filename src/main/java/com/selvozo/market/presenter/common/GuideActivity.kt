/*
 * Shows a three-page guide built from mipmap images and closes when the guide's start action
 * fires. Back is ignored, so the start action is the only shown way out.
 */
package com.selvozo.market.presenter.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Provider0
import name.zeno.android.presenter.GuideFragment

/**
 * 引导页
 */
class GuideActivity : BaseActivity() {

    /**
     * Empty on purpose: the system back key does nothing here.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // RESULT_OK is set before any content appears, so the caller sees OK however the activity
        // later finishes.
        setResult(Activity.RESULT_OK, Intent())

        setContentView(Provider0 {
            GuideFragment.newInstance(R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3).apply {
                setOnStartListener(Action0 { this@GuideActivity.finish() })
            }
        })
    }
}
