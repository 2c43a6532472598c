/*
 * Assembles a request body as a string-keyed map through chained calls. build returns the live map
 * rather than a copy, so later calls still change it.
 */
package com.selvozo.market.data.form

import com.alibaba.fastjson.annotation.JSONField
import com.selvozo.market.kotlin.BODY_IGNORE

class BodyBuilder {
    internal var body: MutableMap<String, Any?> = mutableMapOf()

    fun build(): Map<String, Any?> = body

    fun id(id: Long): BodyBuilder {
        body["id"] = id
        return this
    }

    fun page(page: Int, pageNum: Int): BodyBuilder {
        body["page"] = page
        body["pageNum"] = pageNum
        return this
    }

    @JvmOverloads
    fun param(bean: Any?, withNulls: Boolean = false): BodyBuilder {
        if (bean != null) {
            bean.javaClass.declaredFields
                    .forEach { field ->
                        field.isAccessible = true
                        val value = field.get(bean)
                        if (value != null || withNulls) {
                            val jsonAnnotation = field.getAnnotation(JSONField::class.java)
                            val jsonKey = jsonAnnotation?.name
                            // The key is never null here, because an empty or absent JSONField
                            // name falls back to field.name.
                            val key = if (jsonKey.isNullOrEmpty()) field.name else jsonKey
                            if (key !in BODY_IGNORE) {
                                body[key!!] = value
                            }
                        }
                    }
        }
        return this
    }

    fun param(key: String, value: Any?): BodyBuilder {
        body[key] = value
        return this
    }
}
