/*
 * Recycler adapter base whose item type key is each item itself.
 */
package com.selvozo.market.presenter.adapter

import kale.adapter.CommonRcvAdapter

abstract class ExtCommonRcvAdapter<T>(list: List<T>?) : CommonRcvAdapter<T>(list) {
    override fun getItemType(o: T): T {
        return o
    }
}
