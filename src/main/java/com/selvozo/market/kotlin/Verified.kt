package com.selvozo.market.kotlin

import android.view.View
import com.selvozo.market.domain.LocalData

/**
 * Hides the views once the buyer is verified (isVerify 3); the counterpart of showIfVerified.
 */
fun hideIfVerified(vararg views: View) {
    views.forEach {
        it.setVisible(LocalData.buyer?.isVerify() != 3)
    }
}
