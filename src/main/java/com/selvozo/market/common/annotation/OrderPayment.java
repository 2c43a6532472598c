/*
 * Declares a source-retained annotation whose PAYMENT_NAMES constant holds six payment-method
 * labels, usable as an ordinary interface field.
 */
package com.selvozo.market.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderPayment {
    String[] PAYMENT_NAMES = {"未支付", "微信支付", "支付宝支付",
            "余额支付", "银联支付", "快捷支付"};
}
