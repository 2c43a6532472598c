/*
 * Exposes ZGetuiService under this app's package without adding behaviour.
 */
package com.selvozo.market.service

import name.zeno.android.third.getui.ZGetuiService

class SelvozoGetuiService : ZGetuiService()
