/*
 * Adds nothing to PageDataView, so the service log screen works through PageDataView's callbacks
 * alone.
 */
package com.selvozo.market.presenter.account.servicelog

import name.zeno.android.presenter.PageDataView

interface ServiceLogView : PageDataView
