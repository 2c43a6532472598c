/*
 * A slider entry parsed by fastjson, where the sliders key fills children, so entries can nest
 * into a tree.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Slider(

    var id: String? = null,

    var name: String? = null,

    var photo: String? = null,

    var target: String? = null,

    var type: Int? = null,

    var details: String? = null,

    @JSONField(name = "sliders")
    var children: List<Slider>? = null

) {

  /**
   * These are codes 1 to 3; type is nullable, so a missing value matches none of them.
   */
  companion object {
    const val PRODUCT = 1
    const val ACTIVITY = 2
    const val URL = 3
  }

}
