/*
 * Shows a Keyword's text in a row whose root view is itself a TextView. A click posts a
 * ClickKeywordEvent with that text on the shared OttoHelper bus rather than calling a callback.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Keyword
import com.selvozo.market.presenter.otto.ClickKeywordEvent
import kale.adapter.item.AdapterItem
import name.zeno.android.third.otto.OttoHelper
import org.jetbrains.anko.sdk25.coroutines.onClick

class KeywordItem : AdapterItem<Any?> {
    private lateinit var view: TextView
    private lateinit var keyword: Keyword

    fun showKeyword(keyword: Keyword, position: Int) {
        this.keyword = keyword

        view.text = keyword.keyWord
    }

    override fun bindViews(view: View) {
        // The cast throws ClassCastException if the item_keyword root is not a TextView.
        this.view = view as TextView
    }

    override fun getLayoutResId() = R.layout.item_keyword

    override fun handleData(o: Any?, position: Int) {
        showKeyword(o as Keyword, position)
    }

    override fun setViews() {
        view.onClick {
            // The keyword is read when the click happens, so the event carries the most recently
            // bound keyword.
            OttoHelper.instance().post(ClickKeywordEvent(keyword.keyWord))
        }
    }
}
