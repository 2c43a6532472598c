/*
 * Describes one home-page category entry, and as an ISpan it always reports a span of 1.
 */
package com.selvozo.market.data.models

import kale.adapter.ISpan

import name.zeno.android.common.annotations.DataClass

@DataClass
data class HomeCate(
        var id: Long? = null,
        var categoryID: Long? = null,
        var photo: String? = null,
        var name: String? = null
)
: ISpan {

    override fun getSpan(): Int {
        return 1
    }
}
