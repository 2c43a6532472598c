package name.zeno.android.third.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Alipay payment through the Alipay SDK.
 */
public class AlipayHelper {
    private static final String TAG = "AlipayHelper";

    /**
     * Runs the SDK's payV2 with the signed orderInfo off the main thread and hands its answer to cb
     * on the main thread.
     */
    public static void pay(Activity activity, String orderInfo, Consumer<AlipayResult> cb) {
        Observable.fromCallable(() -> new AlipayResult(new PayTask(activity).payV2(orderInfo, true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cb, e -> Log.e(TAG, "pay failed", e));
    }
}
