/*
 * Holds an SMS code for a mobile number, with an expiry time.
 */
package com.selvozo.market.data.models

class SmsCode {

  var mobile: String? = null

  var isRegistered = false

  companion object {
    const val ALL = 0
    const val JUST_USER = 1
    const val JUST_REGISTER = 2
  }

  var code: String? = null

  /**
   * The expiry is fixed at construction as the current epoch millis plus 300000, which is five
   * minutes.
   */
  var expiredIn: Long = System.currentTimeMillis() + 5 * 60 * 1000

}
