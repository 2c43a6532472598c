/*
 * Lets the tag presenter tell its screen that the tag list changed.
 */
package com.selvozo.market.presenter.docs

import name.zeno.android.presenter.LoadDataView

interface DocTagsView : LoadDataView {
    fun notifyDataChanged()
}
