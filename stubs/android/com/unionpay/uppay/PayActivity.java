// Stand-in for the UnionPay SDK's pay screen, for this project: it shows nothing and at once returns
// RESULT_OK with the extra "pay_result" ("success" only for a transaction a test marked paid,
// else "fail").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    public static final String EXTRA_TN = "tn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra(EXTRA_TN);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.payResult(tn)));
        finish();
    }
}
