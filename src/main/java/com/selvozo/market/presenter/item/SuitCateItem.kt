/*
 * Shows one SuitCate as a text row whose root view is itself a TextView, and forwards taps to the
 * supplied Action1 with the bound item.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.SuitCate
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1

class SuitCateItem(
    private val onClick: Action1<SuitCate>
) : AdapterItem<SuitCate> {
    override fun bindViews(root: View) {
        // The layout's root must be a TextView, or this cast throws.
        view = root as TextView
        view.setOnClickListener {
            // data is lateinit, so a tap relies on handleData having run first.
            onClick.call(data)
        }
    }

    private lateinit var data: SuitCate
    lateinit var view: TextView

    override fun setViews() {

    }


    override fun getLayoutResId(): Int {
        return R.layout.item_suit_cate
    }

    override fun handleData(suitCate: SuitCate, position: Int) {
        this.data = suitCate
        view.text = data.name
    }
}
