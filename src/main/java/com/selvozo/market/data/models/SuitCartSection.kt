package com.selvozo.market.data.models

import com.selvozo.market.data.entity.SuitEntity

import kale.adapter.item.Section

import name.zeno.android.util.ZList

/**
 * Exposes a nullable SuitEntity list as a kale Section with fixed type 1, no footer, and access
 * through ZList.
 */
class SuitCartSection : Section<SuitEntity> {

  var suits: List<SuitEntity>? = null

  override fun getItem(i: Int) = ZList.get(suits, i)

  override fun hasFooter() = false

  override fun getSectionType() = 1

  override fun getItemCount() = ZList.size(suits)

}
