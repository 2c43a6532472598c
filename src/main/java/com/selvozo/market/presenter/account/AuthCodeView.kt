/*
 * Extends LoadDataView with a callback the presenter fires when sending a code fails.
 */
package com.selvozo.market.presenter.account

import name.zeno.android.presenter.LoadDataView

interface AuthCodeView : LoadDataView {
    fun resetSendButton()
}
