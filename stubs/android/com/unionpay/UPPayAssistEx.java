// Stand-in for the UnionPay payment SDK (UPPayAssistEx), for this project; no registry serves it.
// No payment is ever made: the stand-in pay screen answers "fail" (unpaid) for every transaction
// unless a test's own call to setPaid marked that transaction number as paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

import java.util.HashSet;
import java.util.Set;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    static final int REQUEST_CODE = 10;

    private static final Set<String> PAID = new HashSet<>();

    /** Starts the pay screen for result (request code 10) on an Activity; the result carries "pay_result". */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) return PLUGIN_NOT_FOUND;
        Intent intent = new Intent(context, PayActivity.class).putExtra(PayActivity.EXTRA_TN, orderInfo);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    /** Test entry: marks a transaction number as paid. */
    public static synchronized void setPaid(String tn) {
        PAID.add(tn);
    }

    static synchronized boolean isPaid(String tn) {
        return tn != null && PAID.contains(tn);
    }

    public static String payResult(String tn) {
        return isPaid(tn) ? "success" : "fail";
    }
}
