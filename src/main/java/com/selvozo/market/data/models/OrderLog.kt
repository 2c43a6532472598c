/*
 * Holds one order log entry: id, abstract text, creation time string and an end flag.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class OrderLog(
        var id: String? = null,
        var abstract: String? = null,
        var created_at: String? = null,
        var isEnd: Boolean = false
)
