package com.selvozo.market.data.models

/**
 * Marks the place of the brand header among the cells of a sub-category page.
 */
class CateBrandHeader
