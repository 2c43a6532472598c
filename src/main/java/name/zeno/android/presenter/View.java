/*
 * Calls a presenter makes on its screen: messages, toasts, string lookup, Context access,
 * finishing, and lifecycle listener registration.
 */
package name.zeno.android.presenter;

import android.content.Context;
import android.support.annotation.StringRes;

public interface View extends LifeCycleObservable {

    void showMessage(String message);

    void showMessageAndFinish(String message);

    void showMessage(@StringRes int messageId);

    void toast(String message);

    void toast(@StringRes int messageId);

    Context getContext();

    void finish();

    String getString(@StringRes int resId);

}
