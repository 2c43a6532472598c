/*
 * ZActivity keeps an ordered set of lifecycle listeners, usually presenters, and calls them from
 * its own lifecycle methods, each time over a copy so that a listener can register another during
 * dispatch. Results of startActivityForResult are matched by a generated request code to a
 * one-shot callback; every listener also sees every result. Loading, message, toast and snack
 * helpers meet the LoadDataView contract. The afterSaveInstanceState flag records whether state
 * has been saved since the last onStart or onResume.
 */
package name.zeno.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action2;
import name.zeno.android.listener.Provider0;
import name.zeno.android.util.R;

/**
 * Base activity: passes its lifecycle on to registered listeners (onViewCreated after onCreate has
 * set the content), and delivers results of activities started with a callback to that callback as
 * (resultCode == RESULT_OK, data).
 */
public class ZActivity extends AppCompatActivity implements LoadDataView {
    protected final String TAG = getClass().getSimpleName();

    /**
     * A LinkedHashSet calls listeners in registration order and ignores a listener registered
     * twice.
     */
    private final Set<LifecycleListener> listeners = new LinkedHashSet<>();
    /**
     * Keyed by the generated request code; each entry is removed when its result arrives.
     */
    private final SparseArray<Action2<Boolean, Intent>> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 0;
    private boolean afterSaveInstanceState;
    private MaterialDialog loadingDialog;

    @Override public void registerLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onCreate();
    }

    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so onViewCreated sees the content view the subclass
        // set there.
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onViewCreated();
    }

    @Override protected void onStart() {
        super.onStart();
        // Cleared here as well as in onResume, so the flag is already false between onStart and
        // onResume.
        afterSaveInstanceState = false;
    }

    @Override protected void onResume() {
        super.onResume();
        afterSaveInstanceState = false;
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        afterSaveInstanceState = true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : new ArrayList<>(listeners)) {
            // Each listener gets onDestroyView and then onDestroy, because an activity has no
            // separate view teardown.
            l.onDestroyView();
            l.onDestroy();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Action2<Boolean, Intent> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so a callback runs at most once even when it starts another
            // activity for a result.
            resultCallbacks.remove(requestCode);
            callback.call(resultCode == Activity.RESULT_OK, data);
        }
        // Listeners get every result, including ones already delivered to a callback above.
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onActivityResult(requestCode, resultCode, data);
    }

    /** True from onSaveInstanceState until the next onStart or onResume. */
    public boolean isAfterSaveInstanceState() {
        return afterSaveInstanceState;
    }

    /**
     * Shows the fragment in the default container; a restored fragment is kept instead.
     */
    public void setContentView(Provider0<? extends Fragment> fragmentProvider) {
        setContentView(R.layout.z_activity_default);
        addFragment(R.id.fl_fragment, fragmentProvider.get());
    }

    /** Adds the fragment unless the container already holds one (restored state). */
    public void addFragment(@IdRes int containerId, Fragment fragment) {
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    public void startActivityForResult(Class<? extends Activity> target, @Nullable Parcelable data,
                                       @Nullable Action2<Boolean, Intent> callback) {
        Intent intent = new Intent(this, target);
        if (data != null) Extra.setData(intent, data);
        startActivityForResult(intent, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Action2<Boolean, Intent> callback) {
        if (callback == null) {
            startActivity(intent);
            return;
        }
        int requestCode = newRequestCode();
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    private int newRequestCode() {
        // The counter wraps in 12 bits (1, 2, … 4095, then 0), and the OR puts it in 0xE000 to
        // 0xEFFF. The first call gives 0xE001 (57345). That range stays within the 16 bits
        // FragmentActivity allows for request codes.
        nextRequestCode = (nextRequestCode + 1) & 0xFFF;
        return 0xE000 | nextRequestCode;
    }

    @Override public Context getContext() {
        return this;
    }

    @Override public void showLoading() {
        // The dialog is built once and reused; it cannot be cancelled, so only hideLoading closes
        // it.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this).progress(true, 0).cancelable(false).build();
        }
        loadingDialog.show();
    }

    @Override public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override public void showMessage(String message) {
        showDialog(this, message, null);
    }

    @Override public void showMessage(@StringRes int messageId) {
        showMessage(getString(messageId));
    }

    @Override public void showMessageAndFinish(String message) {
        showDialog(this, message, this::finish);
    }

    @Override public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override public void toast(@StringRes int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void snack(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public void snack(String message, String actionText, Action0 action) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction(actionText, v -> action.call())
                .show();
    }

    /** A message dialog with one button; onDismiss (may be null) runs when it closes. */
    static void showDialog(Context context, String message, @Nullable Runnable onDismiss) {
        // A finishing activity gets no dialog; onDismiss runs at once, so showMessageAndFinish
        // still finishes.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            if (onDismiss != null) onDismiss.run();
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(message == null ? "" : message)
                .positiveText("确定");
        // With a dismiss action the dialog cannot be cancelled by back or by an outside touch, so
        // the user closes it with the button, which also triggers the dismiss listener.
        if (onDismiss != null) builder.cancelable(false).dismissListener(d -> onDismiss.run());
        builder.show();
    }
}
