/*
 * Persists a product name through LitePal, stamping expiredIn in epoch milliseconds at
 * construction.
 */
package com.selvozo.market.data.models

import android.text.format.DateUtils
import org.litepal.crud.DataSupport

class ProductName : DataSupport() {
    var name: String? = null
    // expires one day after creation
    var expiredIn: Long = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
}
