/*
 * Keywords the user entered are kept by LitePal with a type and the time of their last save. The
 * queries look them up by type, and by type plus text.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.JSON

import name.zeno.android.util.ZList

import org.litepal.crud.DataSupport

/**
 * 用户输入的关键词
 */
class Keyword : DataSupport() {
    // 关键词类型
    var type: String? = null
    // 关键词
    var keyWord: String = ""
    // 最后保存时间
    var updatedAt: Long? = null

    @Synchronized
    override fun save(): Boolean {
        updatedAt = System.currentTimeMillis()
        return super.save()
    }

    override fun toString(): String {
        return JSON.toJSONString(this)
    }

    companion object {
        /**
         * Returns the first row, through ZList.first, whose type and keyword both match.
         */
        fun find(type: String, keyWord: String): Keyword? {
            return ZList.first(where("type = ? and keyword = ?", type, keyWord)
                    .find(Keyword::class.java))
        }

        /**
         * Because save() stamps updatedAt, ordering by updatedat desc lists the most recently
         * saved keywords first.
         */
        fun findAll(type: String): List<Keyword> {
            return where("type = ?", type)
                    .order("updatedat desc")
                    .find(Keyword::class.java)
        }
    }
}
