package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.Order

/**
 * An event whose value is the whole list of orders the sender passes in.
 */
class ReceivedOrderDetail(orders: List<Order>) : BaseEvent<List<Order>>(orders)
