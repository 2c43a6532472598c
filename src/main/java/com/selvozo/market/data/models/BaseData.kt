package com.selvozo.market.data.models

/**
 * The single-value carrier passed between screens is the library's BaseData (string, boolean,
 * intValue/int); this name leads to it.
 */
typealias BaseData = name.zeno.android.data.models.BaseData
