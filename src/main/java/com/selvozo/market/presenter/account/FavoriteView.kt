/*
 * Declares the callbacks a favorites screen adds on top of the shared load-state view.
 */
package com.selvozo.market.presenter.account

import name.zeno.android.presenter.LoadDataView

interface FavoriteView : LoadDataView {

    fun removeSelectedFavorite()

    fun showEmptyView()

    fun showLoadFailed()

}
