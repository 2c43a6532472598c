package name.zeno.android.third.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.unionpay.UPPayAssistEx;

import name.zeno.android.listener.Action2;

/**
 * UnionPay payment through UPPayAssistEx; the host activity passes its results to onActivityResult.
 */
public class UnionpayHelper {
    private static Action2<Boolean, String> callback;

    /** mode "00" is production, "01" the test environment. */
    public static void startPay(Activity activity, String tn, String mode, Action2<Boolean, String> cb) {
        callback = cb;
        if (UPPayAssistEx.startPay(activity, null, null, tn, mode) != UPPayAssistEx.PLUGIN_VALID) {
            callback = null;
            cb.call(false, "无法启动银联支付");
        }
    }

    /** Reads "pay_result" (success, fail or cancel) and calls the stored callback once. */
    public static void onActivityResult(@Nullable Intent data) {
        if (data == null || callback == null || !data.hasExtra("pay_result")) return;
        String result = data.getStringExtra("pay_result");
        Action2<Boolean, String> cb = callback;
        callback = null;
        if ("success".equalsIgnoreCase(result)) cb.call(true, "支付成功");
        else if ("cancel".equalsIgnoreCase(result)) cb.call(false, "用户取消了支付");
        else cb.call(false, "支付失败");
    }
}
