/*
 * Stores Product rows in a local LitePal table keyed by the productid column, each with count,
 * selected, reserves and isSale fields. adjustCount adds to or removes a row's count,
 * updateFromList refreshes price and stock from a given list, and the select, query and delete
 * helpers act on the whole table.
 */
package com.selvozo.market.data.dao

import android.content.ContentValues
import com.selvozo.market.data.models.Product
import name.zeno.android.util.min
import org.litepal.crud.DataSupport

object ProductDao {
    fun findByProductId(productId: Long?): Product? {
        return DataSupport.where("productid = ?", productId.toString())
                .findFirst(Product::class.java)
    }

    fun findSelected(): List<Product> {
        // Only selected rows whose reserves cover count are returned; hasSelected applies the same
        // condition, so both agree.
        return DataSupport.where("selected = ? and reserves >= count", "1")
                .find(Product::class.java)
    }

    fun adjustCount(product: Product, step: Int) {
        val db = findByProductId(product.productId)
        if (db != null) {
            // 累加，计算数量，更新
            db.addCount(step)
            // A step that brings count to 0 or below removes the row, as with count 1 and step -1.
            if (db.count <= 0) {//数量为0时就删除
                db.delete()
            } else {
                db.save()
            }
        } else {
            // 首次加购
            if (step > 0) {
                // A product not yet stored is only added for a positive step, which becomes its
                // count; a zero or negative step on it does nothing.
                product.count = step
                product.delete()
                product.save()
            }
        }
    }

    /**
     * 同步最新商品信息
     */
    fun updateFromList(infoList: List<Product>) {
        infoList.forEach { info ->
            DataSupport.where("productid = " + info.productId).findFirst(Product::class.java)?.also {
                it.apply {
                    rebate = info.rebate
                    reserves = info.reserves
                    salePrice = info.salePrice
                    isSale = info.isSale
                    // count is capped at the new reserves, so count 5 with reserves 3 becomes 3.
                    count = min(intArrayOf(count, reserves))
                }
                // Rows whose fresh isSale is 0 are deleted instead of saved.
                if (info.isSale == 0) {
                    it.delete()
                } else {
                    it.save()
                }
            }
        }
    }

    /**
     * 选中全部
     */
    fun selectAll(): Int {
        return Product().apply {
            selected = true
        }.updateAll()
    }

    /**
     * 删除产品
     */
    fun deleteProducts(productList: List<Product>) {
        productList.forEach {
            it.delete()
        }
    }

    fun getProductIds(): List<Long> {
        return DataSupport.findAll(Product::class.java).map {
            it.productId
        }.filterNotNull()
    }

    /**
     * 全部取消选择
     */
    fun unselectAll(): Int {
        val values = ContentValues()
        values.put("selected", false)
        return DataSupport.updateAll(Product::class.java, values, "selected = 1")
    }

    fun hasSelected(): Boolean {
        return DataSupport.where("selected = ? and reserves >= count", "1")
                .count(Product::class.java) > 0
    }

    /**
     * 清除全部产品数据
     */
    fun clearAll() {
        DataSupport.deleteAll(Product::class.java)
    }

    fun getTotalCount(): Int {
        // Sums the count column over all rows, selected or not.
        return DataSupport.sum(Product::class.java, "count", Int::class.java)
    }
}
