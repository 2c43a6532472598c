package com.selvozo.market.presenter.otto

/**
 * An event whose value is the keyword string the sender supplies.
 */
class ClickKeywordEvent(s: String) : BaseEvent<String>(s)
