/*
 * Reads suit categories from the local LitePal database and maps them to models. Rows with
 * parentid 0 are returned as the parent categories, and a parent's children are the rows whose
 * parentid equals its id.
 */
package com.selvozo.market.presenter.product

import com.selvozo.market.data.entity.SuitCateEntity
import com.selvozo.market.data.mapper.SuitCateMapper
import com.selvozo.market.data.models.SuitCate
import name.zeno.android.presenter.BasePresenter
import org.litepal.crud.DataSupport

class SuitsPresenter(view: SuitsView) : BasePresenter<SuitsView>(view) {

    fun loadParentCates(): List<SuitCate> {
        val entities = DataSupport.where("parentid = ?", 0.toString()).find(SuitCateEntity::class.java)
        return SuitCateMapper.toModels(entities)
    }

    fun loadChildCates(parentId: Long): List<SuitCate> {
        val entities = DataSupport.where("parentid = ?", parentId.toString()).find(SuitCateEntity::class.java)
        return SuitCateMapper.toModels(entities)
    }

    override fun onCreate() {
        super.onCreate()
    }
}
