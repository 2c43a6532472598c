package com.selvozo.market.data.models

/**
 * Access token of the logged-in buyer, sent as head.access_token.
 */
class Token(var token: String? = null)
