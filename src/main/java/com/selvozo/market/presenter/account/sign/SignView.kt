/*
 * Screen operations SignPresenter calls to set the title, report success, reset the send button,
 * and show or lock the number.
 */
package com.selvozo.market.presenter.account.sign

import android.support.annotation.StringRes
import name.zeno.android.presenter.LoadDataView

interface SignView : LoadDataView {

    fun showTitle(@StringRes title: Int)

    fun showSuccess(message: String)

    fun resetSendButton()

    fun setPasswordVisible(visible: Boolean)

    fun showMobile(mobile: String)

    fun showMobileLocked(mobile: String)
}
