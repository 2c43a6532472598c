/*
 * Keeps one Parcelable under the shared KEY in an Intent or Bundle, so sender and receiver agree
 * where the payload is.
 */
package name.zeno.android.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class Extra {
    public static final String KEY = "intent_data";

    /**
     * A null intent yields null; the unchecked cast to T fails only where the caller uses the
     * result.
     */
    public static <T extends Parcelable> T getData(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(KEY);
    }

    public static <T extends Parcelable> T getData(Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(KEY);
    }

    public static Intent setData(Intent intent, Parcelable data) {
        intent.putExtra(KEY, data);
        return intent;
    }

    public static Intent setData(Parcelable data) {
        return setData(new Intent(), data);
    }

    public static Bundle setData(Bundle bundle, Parcelable data) {
        bundle.putParcelable(KEY, data);
        return bundle;
    }

}
