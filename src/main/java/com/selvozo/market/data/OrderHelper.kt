/*
 * Derives delivery dates and status labels for Order objects. The date helpers start from the
 * current moment, push it forward by two or three days and add one more day when CalendarUtils.h()
 * is 14 or more. getDeliveryCalendar parses an order's deliverDate and feeds it to
 * computeDeliveryDate, while getStatusText maps an order to text through getStatusIndex and the
 * statuses array.
 */
package com.selvozo.market.data

import com.selvozo.market.data.models.Order
import com.selvozo.market.kotlin.stringToTime
import java.util.Calendar
import name.zeno.android.util.CalendarUtils
import name.zeno.android.util.max

object OrderHelper {
    /**
     * Indexed by getStatusIndex, which only returns 0 to 4, so every entry is reachable and no
     * index falls outside the array.
     */
    private val statuses = arrayOf("待支付", "待收货", "待结算", "已完成", "已取消")

    /**
     * 获取可选日期
     */
    fun getAvailableDates(stopDate: Calendar?): Array<Calendar?> {
        val dates = arrayOfNulls<Calendar>(2)
        val now = Calendar.getInstance().apply {
            // 最早配送日期
            add(Calendar.DAY_OF_MONTH, 2)
            if (CalendarUtils.h() >= 14) {
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        dates[0] = now
        // dates[1] stays null when stopDate is null; otherwise it is the day before stopDate,
        // raised to dates[0] if that is earlier, so with dates[0] three days out and stopDate two
        // days out, dates[1] equals dates[0].
        stopDate?.also {
            val inner = Calendar.getInstance().apply {
                timeInMillis = it.timeInMillis
                CalendarUtils.addDay(this, -1)
                // 不能早于开始时间
                if (timeInMillis < now.timeInMillis) {
                    timeInMillis = now.timeInMillis
                }
            }
            dates[1] = inner
        }
        return dates
    }

    fun getStatusText(order: Order): String {
        return statuses[getStatusIndex(order)]
    }

    /**
     * 计算配送日期
     */
    fun computeDeliveryDate(baseOn: Calendar? = null): Calendar {
        val now = Calendar.getInstance()
        // 计算默认配送时间
        now.add(Calendar.DAY_OF_MONTH, 3)

        if (CalendarUtils.h() >= 14) {
            now.add(Calendar.DAY_OF_MONTH, 1)
        }
        // defValue is captured here because the baseOn branch below overwrites now.
        val defValue = now.timeInMillis
        // With baseOn, now keeps its time of day but takes baseOn's year, month and day, plus one
        // day; without baseOn nextDay is 0.
        val nextDay: Long = baseOn?.let {
            now.apply {
                set(CalendarUtils.y(it), CalendarUtils.m(it), CalendarUtils.d(it))
                add(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis
        } ?: 0

        // The later of the two wins, so a baseOn date in the past still yields the default three
        // or four days out.
        now.timeInMillis = max(longArrayOf(nextDay, defValue))
        return now
    }

    /**
     * 订单状态
     */
    fun getStatusLabel(order: Order): String {
        return when (order.status) {
            0 -> if (order.isPay == 1) "待接单" else "待支付"
            1 -> "已接单"
            else -> "已取消"
        }
    }

    /**
     * 订单状态在 statuses 中的下标
     */
    fun getStatusIndex(order: Order): Int {
        // 未支付的订单是待支付
        if (order.status == 0 && order.isPay is Number && order.isPay == 0) {
            // Status 0 with isPay exactly 0 gives index 0; status 0 with any other isPay falls
            // through to index 1.
            return 0
        }
        return when (order.status) {
            0, 1, 2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            else -> 0
        }
    }

    /**
     * 获取默认可选择的日期
     */
    fun getDefaultDates(order: Order): Array<Calendar?> {
        val dates = arrayOfNulls<Calendar>(2)
        var now = Calendar.getInstance().apply {
            // 最早配送日期
            add(Calendar.DAY_OF_MONTH, 2)
            if (CalendarUtils.h() >= 14) {
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        dates[0] = now
        return dates
    }

    /**
     * 计算默认显示配送时间
     * 1、有设置配送时间，使配送时间+1日，否则+3日
     * 2、不能在当日之前，当日根据时间往上推
     */
    fun getDeliveryCalendar(order: Order): Calendar {
        val deliveryDate = order.deliverDate
        return if (deliveryDate != null)
            computeDeliveryDate(Calendar.getInstance().apply {
                timeInMillis = deliveryDate.stringToTime()
            })
        else computeDeliveryDate()
    }

    fun isAccepted(order: Order): Boolean {
        return order.status == 1
    }
}
