/*
 * Shows a fixed call row that runs the onClick lambda when tapped; the bound item is cast to
 * QuestionSection, and bindSection draws nothing from it.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.QuestionSection
import kale.adapter.item.AdapterItem
import org.jetbrains.anko.sdk25.coroutines.onClick

class Call400Item(val onClick: () -> Unit) : AdapterItem<Any> {
    override fun bindViews(root: View) {
        // The handler is attached once per created view in bindViews, so it does not depend on
        // bound data.
        root.onClick { onClick() }
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_call400
    }

    override fun handleData(data: Any, position: Int) {
        bindSection(data as QuestionSection, position)
    }

    override fun setViews() {
    }

    fun bindSection(section: QuestionSection, position: Int) {
    }

}
