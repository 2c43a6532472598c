/*
 * Screen that hosts GetuiMsgFragment, handing the base activity a factory that creates the
 * fragment.
 */
package com.selvozo.market.presenter.account.message

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity

class GetuiMsgActivity : BaseActivity() {

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView { GetuiMsgFragment() }
    }
}
