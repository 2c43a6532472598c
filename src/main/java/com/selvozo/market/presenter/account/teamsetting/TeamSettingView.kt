package com.selvozo.market.presenter.account.teamsetting

import name.zeno.android.presenter.LoadDataView

/**
 * Adds nothing of its own. The presenter uses only the loading and message calls it inherits.
 */
interface TeamSettingView : LoadDataView
