package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.CateBrand

/**
 * An event whose value is the CateBrand passed in by the sender.
 */
class ClickCateBrandEvent(cateBrand: CateBrand) : BaseEvent<CateBrand>(cateBrand)
