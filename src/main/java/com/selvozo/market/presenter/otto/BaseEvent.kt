package com.selvozo.market.presenter.otto

/**
 * A base event that carries one read-only value. With out T, a BaseEvent<Order> can be used as a
 * BaseEvent<Any>.
 */
open class BaseEvent<out T>(val value: T)
