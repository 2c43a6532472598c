package com.selvozo.market.presenter.otto

/**
 * An event whose value is the Int count passed in by the sender.
 */
class UpdateBadgeEvent(count: Int) : BaseEvent<Int>(count)
