/*
 * Main screen view contract that adds showing an app update prompt.
 */
package com.selvozo.market.presenter

import name.zeno.android.data.models.UpdateInfo
import name.zeno.android.presenter.View

interface MainView : View {
    fun showUpdate(updateInfo: UpdateInfo)
}
