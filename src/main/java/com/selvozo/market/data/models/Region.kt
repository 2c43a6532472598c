/*
 * Region tree node: a name, an integer type and optional child regions.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
class Region {
    var name: String? = null
    var type = 0
    var sub: List<Region>? = null
}
