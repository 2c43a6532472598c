/*
 * Presents a list of Doc items as one list section whose type picks its label, span and footer.
 */
package com.selvozo.market.data.models

import kale.adapter.item.Section

class QuestionSection(var type: Int = 0, val data: MutableList<Doc> = mutableListOf()) : Section<Doc> {

    override fun getItem(i: Int): Doc {
        return data[i]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Set once at construction: 0 gives 常见问题, any other type 更多.
     */
    val label: String = when (type) {
        0 -> "常见问题"
        else -> "更多"
    }

    override fun getSectionType(): Int {
        return type
    }

    override fun hasFooter(): Boolean {
        return type == 1
    }

    fun setData(data: List<Doc>) {
        this.data.clear()
        // Type 0 gives each Doc span 1, type 1 span 2.
        data.forEach { it.spanSize = type + 1 }
        this.data.addAll(data)
    }
}
