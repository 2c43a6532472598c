package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class HomeData(
        var hotSearch: List<String>? = null, // 热卖搜索
        var sliders: List<Slider>? = null, // sliders 轮播图
        var categories: MutableList<Category> = mutableListOf(), // categories 分类列表
        var photos: List<Slider>,
        var customerService: String? = null // customerService客服
) {

    companion object {
        const val COOKIE_KEY = "cookie_home_page"

        /**
         * The key as a getter, beside the constant itself.
         */
        fun getCOOKIE_KEY(): String {
            return COOKIE_KEY
        }
    }
}
