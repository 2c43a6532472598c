package com.selvozo.market.presenter.account.teamsetting

import name.zeno.android.presenter.LoadDataView

/**
 * Besides the loading and message calls it inherits, the presenter hands the screen's result back
 * (ZFragment implements it).
 */
interface TeamSettingView : LoadDataView {
    fun setActivityResult(resultCode: Int)
}
