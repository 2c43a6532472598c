/*
 * Copies SuitCate data between the model and its stored entity, in both directions. The model's id
 * maps to the entity's cateId, and name, parentID and photo copy across by the same names.
 */
package com.selvozo.market.data.mapper

import com.selvozo.market.data.entity.SuitCateEntity
import com.selvozo.market.data.models.SuitCate

object SuitCateMapper {
    fun toEntity(model: SuitCate) = SuitCateEntity().also {
        it.cateId = model.id
        it.name = model.name
        it.parentID = model.parentID
        it.photo = model.photo
    }

    fun toModel(entity: SuitCateEntity) = SuitCate().also {
        it.id = entity.cateId
        it.name = entity.name
        it.parentID = entity.parentID
        it.photo = entity.photo
    }

    /**
     * Returns a list in the collection's iteration order.
     */
    fun toModels(models: Collection<SuitCateEntity>) =
        models.map { toModel(it) }
}
