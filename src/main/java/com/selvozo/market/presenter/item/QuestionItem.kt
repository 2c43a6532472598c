/*
 * Shows one Doc's name in the shared item_question text view and passes that Doc to onClick on a
 * tap. centered is applied once in setViews, and the listener reads data at tap time, so it
 * follows the doc that handleData bound last.
 */
package com.selvozo.market.presenter.item

import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Doc
import kale.adapter.item.AdapterItem
import org.jetbrains.anko.sdk25.coroutines.onClick

class QuestionItem(private val centered: Boolean, val onClick: (Doc) -> Unit) : AdapterItem<Doc> {

    private lateinit var root: AppCompatTextView

    private lateinit var data: Doc

    override fun handleData(doc: Doc, position: Int) {
        root.text = doc.name
        data = doc
    }

    override fun bindViews(root: View) {
        this.root = root as AppCompatTextView
    }

    override fun setViews() {
        if (centered) root.gravity = Gravity.CENTER
        root.onClick { onClick(data) }
    }

    override fun getLayoutResId(): Int = R.layout.item_question
}
