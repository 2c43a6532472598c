/*
 * Shows one selectable tag as a bare TextView whose text and selected state follow the bound
 * `DocTag`. A click hands the last bound tag to the callback.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.DocTag
import kale.adapter.item.AdapterItem
import org.jetbrains.anko.sdk25.coroutines.onClick

class DocTagItem(val onClick: (DocTag) -> Unit) : AdapterItem<DocTag> {
    private lateinit var view: TextView

    override fun getLayoutResId() = R.layout.item_doc_tag

    override fun handleData(tag: DocTag, position: Int) {
        // The tag is stored so the click listener set up once in `setViews` always sees the
        // current tag.
        data = tag
        view.text = tag.name
        view.isSelected = tag.selected
    }

    override fun bindViews(root: View?) {
        // The layout root must itself be a TextView, or this cast throws.
        view = root as TextView
    }

    private lateinit var data: DocTag

    override fun setViews() {
        view.onClick { onClick(data) }
    }
}
