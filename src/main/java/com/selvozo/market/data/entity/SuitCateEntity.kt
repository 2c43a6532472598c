/*
 * Caches a category as a LitePal row whose expiredIn is one day ahead of its construction or last
 * save.
 */
package com.selvozo.market.data.entity

import android.text.format.DateUtils

import name.zeno.android.common.annotations.DataClass

import org.litepal.crud.DataSupport

@DataClass
data class SuitCateEntity(
        var cateId: Long = 0,
        var name: String? = null,
        var parentID: Int = 0,
        var photo: String? = null,
        var expiredIn: Long = 0
) : DataSupport() {

    /**
     * Runs after the constructor arguments are assigned, so any expiredIn passed in is
     * overwritten.
     */
    init {
        updateExpiredIn()
    }

    // expires one day (in milliseconds) from now
    private fun updateExpiredIn() {
        expiredIn = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
    }

    @Synchronized override fun save(): Boolean {
        updateExpiredIn()
        return super.save()
    }
}
