/*
 * Stores likes in the local LitePal database by buyer id, type code, liked item id and a
 * yyyy-MM-dd day string, and the companion looks for today's row before saving, so a repeated like
 * on the same day adds no row.
 */
package com.selvozo.market.data.models

import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.longToDateString
import name.zeno.android.common.annotations.DataClass
import name.zeno.android.util.ZDate
import org.litepal.crud.DataSupport

@DataClass
data class Like(
  var userId: Long,
  var type: Int,
  var what: Long,
  var date: String
) : DataSupport() {
  companion object {
    private val today
      get() = ZDate.nowLong().longToDateString("yyyy-MM-dd")

    /**
     * Matches on the current day string, so a like saved on an earlier day returns false here.
     */
    @JvmStatic
    fun isLikedToday(what: Long, type: Int = 0): Boolean =
      DataSupport.where(
        "userid = ? and type = ? and what = ? and date = ?",
        LocalData.instance.getBuyer()?.id.toString(),
        type.toString(),
        what.toString(),
        today
      ).findFirst(Like::class.java) != null

    @JvmStatic
    fun like(what: Long, type: Int = 0) {
      check(LocalData.instance.isLoggedIn(), { "use like feature should after login" })
      if (!isLikedToday(what, type)) {
        Like(LocalData.instance.getBuyer()!!.id, type, what, today).save()
      }
    }
  }
}
