/*
 * Lists field names to exclude from serialization, built lazily on first access.
 */
package com.selvozo.market.kotlin

val IGNORE: Array<String> by lazy {
    arrayOf(
            "CREATOR", "serialVersionUID", "\$change",
            "associatedModelsMapForJoinTable", "associatedModelsMapWithFK",
            "associatedModelsMapWithoutFK", "fieldsToSetToDefault",
            "listToClearAssociatedFK", "listToClearSelfFK"
    )
}
