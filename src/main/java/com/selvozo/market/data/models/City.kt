/*
 * Holds a city's name and id, with the id mapped to the JSON key "id" rather than "cityId".
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

/**
 * @description: 城市
 */

class City {
    @JSONField(name = "id")
    var cityId: Long? = null
    var name: String? = null

    constructor()

    constructor(name: String, cityId: Long?) {
        this.name = name
        this.cityId = cityId
    }

}
