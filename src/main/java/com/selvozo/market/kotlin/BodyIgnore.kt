package com.selvozo.market.kotlin

/**
 * Field names BodyBuilder.param(bean) leaves out of a request body: IGNORE plus the companion
 * object field of Kotlin classes.
 */
val BODY_IGNORE: Set<String> by lazy {
    setOf(*IGNORE, "Companion")
}
