/*
 * Suit detail footer that loads the suit's details content into a WebView through WebViewHelper
 * when data is bound.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Suit
import kotlinx.android.synthetic.main.footer_suit_detail.view.*
import name.zeno.android.util.WebViewHelper

class SuitFooterItem : BaseItem<Suit>() {
    override fun getLayoutResId() = R.layout.footer_suit_detail

    override fun setViews() {

    }

    override fun onDataBound() {
        WebViewHelper.loadData(rootView.web_suit_detail, data.details)
    }
}
