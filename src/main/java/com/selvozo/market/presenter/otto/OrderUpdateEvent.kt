package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.Order

/**
 * An event whose value is the Order passed in when it is created.
 */
class OrderUpdateEvent(order: Order) : BaseEvent<Order>(order)
