/*
 * Holds a nullable name and mobile pair, with data class value equality.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ZContact(var name: String? = null,
                    var mobile: String? = null)
