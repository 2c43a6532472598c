/*
 * Wraps one page of a paged JSON result; current_page and last_page map to currentPage and
 * totalPage, and the helpers tell first page and end of paging.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class PageData<T>(

        @JSONField(name = "current_page")
        var currentPage: Int = 0,

        @JSONField(name = "last_page")
        var totalPage: Int = 0,

        var total: Int = 0,

        var data: List<T> = emptyList()

) {

    fun isFirstPage(): Boolean {
        return currentPage == 1
    }

    fun isLoadAll(): Boolean {
        // With totalPage 0, any currentPage of 0 or more counts as fully loaded.
        return currentPage >= totalPage
    }

}
