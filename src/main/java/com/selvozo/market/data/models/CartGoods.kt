/*
 * Holds a cart item's title and whether it is selected; the no-argument constructor leaves it
 * unselected with no title.
 */
package com.selvozo.market.data.models

/**
 * @desc   购物车列表中商品数据
 */
class CartGoods {
    var isSelected: Boolean = false
    var title: String? = null

    constructor() {

    }

    constructor(selected: Boolean, title: String?) {
        this.isSelected = selected
        this.title = title
    }
}
