/*
 * Shows a placeholder row whose message is fixed when the item is built, ignoring any bound data.
 */
package com.selvozo.market.presenter.item

import android.support.annotation.StringRes
import android.view.View
import com.selvozo.market.R
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_empty.view.*
import org.jetbrains.anko.textResource

class EmptyItem(private val text: String? = null, @StringRes private val textRes: Int? = null) : AdapterItem<Any> {
    private lateinit var view: View

    override fun getLayoutResId() = R.layout.item_empty

    override fun handleData(o: Any, position: Int) {
    }

    override fun setViews() {
        // A literal `text` wins over `textRes`. When both are null, the layout's own text stays.
        if (text != null) {
            view.tv_empty.text = text
        } else if (textRes != null) {
            // This relies on `bindViews` having set `view` first, since the lateinit field throws
            // if read earlier.
            view.tv_empty.textResource = textRes
        }
    }

    override fun bindViews(root: View) {
        view = root
    }
}
