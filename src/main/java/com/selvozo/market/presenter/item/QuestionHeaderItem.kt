/*
 * Turns the item_question layout, which QuestionItem also uses, into a section header that shows a
 * QuestionSection's label. setViews sets the text color, a 10dp top margin and a 16sp text size
 * once per view, and handleData only replaces the text.
 */
package com.selvozo.market.presenter.item

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.QuestionSection
import com.selvozo.market.kotlin.setTextColorRes
import kale.adapter.item.AdapterItem
import name.zeno.android.util.ZDimen

class QuestionHeaderItem : AdapterItem<QuestionSection> {

    private lateinit var root: AppCompatTextView

    override fun bindViews(root: View) {
        this.root = root as AppCompatTextView
    }

    override fun setViews() {
        root.setTextColorRes(R.color.ss_333)

        // If the view has no params yet, it falls back to wrap_content wide and match_parent high.
        val lp = root.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // RecyclerView.LayoutParams is a MarginLayoutParams, so the fallback also gets the margin;
        // params of a kind without margins are stored back unchanged.
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.topMargin = ZDimen.dp2px(10f)
        }
        // Assigning the params back makes the view lay out again with the new margin.
        root.layoutParams = lp
        root.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun getLayoutResId(): Int = R.layout.item_question

    override fun handleData(section: QuestionSection, position: Int) {
        root.text = section.label
    }
}
