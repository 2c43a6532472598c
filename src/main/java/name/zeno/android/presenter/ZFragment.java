package name.zeno.android.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action2;
import name.zeno.android.third.otto.OttoHelper;

/**
 * Base fragment: passes its lifecycle on to registered listeners, is registered on the Otto bus
 * from onCreate to onDestroy, and delivers results of activities started with a callback to that
 * callback as (resultCode == RESULT_OK, data).
 */
public class ZFragment extends Fragment implements LoadDataView {
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    protected final String TAG = getClass().getSimpleName();

    private final Set<LifecycleListener> listeners = new LinkedHashSet<>();
    private final SparseArray<Action2<Boolean, Intent>> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 0;

    @Override public void registerLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OttoHelper.instance().register(this);
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onCreate();
    }

    @Override public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onViewCreated();
    }

    @Override public void onResume() {
        super.onResume();
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onResume();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        OttoHelper.instance().unregister(this);
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Action2<Boolean, Intent> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.call(resultCode == RESULT_OK, data);
        }
        for (LifecycleListener l : new ArrayList<>(listeners)) l.onActivityResult(requestCode, resultCode, data);
    }

    public void startActivity(Class<? extends Activity> target) {
        startActivity(new Intent(getContext(), target));
    }

    public void startActivity(Class<? extends Activity> target, @Nullable Parcelable data) {
        Intent intent = new Intent(getContext(), target);
        if (data != null) Extra.setData(intent, data);
        startActivity(intent);
    }

    public void startActivityForResult(Class<? extends Activity> target, Action2<Boolean, Intent> callback) {
        startActivityForResult(target, null, callback);
    }

    public void startActivityForResult(Class<? extends Activity> target, @Nullable Parcelable data,
                                       @Nullable Action2<Boolean, Intent> callback) {
        Intent intent = new Intent(getContext(), target);
        if (data != null) Extra.setData(intent, data);
        if (callback == null) {
            startActivity(intent);
            return;
        }
        nextRequestCode = (nextRequestCode + 1) & 0xFFF;
        int requestCode = 0xE000 | nextRequestCode;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    public void setActivityResult(int resultCode) {
        if (getActivity() != null) getActivity().setResult(resultCode);
    }

    public void setActivityResult(int resultCode, Intent data) {
        if (getActivity() != null) getActivity().setResult(resultCode, data);
    }

    public void setActivityResult(int resultCode, Parcelable data) {
        setActivityResult(resultCode, Extra.setData(data));
    }

    @Override public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    @Override public void showLoading() {
        if (getActivity() instanceof LoadDataView) ((LoadDataView) getActivity()).showLoading();
    }

    @Override public void hideLoading() {
        if (getActivity() instanceof LoadDataView) ((LoadDataView) getActivity()).hideLoading();
    }

    @Override public void showMessage(String message) {
        if (getActivity() != null) ZActivity.showDialog(getActivity(), message, null);
    }

    @Override public void showMessage(@StringRes int messageId) {
        showMessage(getString(messageId));
    }

    @Override public void showMessageAndFinish(String message) {
        if (getActivity() != null) ZActivity.showDialog(getActivity(), message, this::finish);
    }

    @Override public void toast(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override public void toast(@StringRes int messageId) {
        toast(getString(messageId));
    }

    public void snack(String message) {
        snackbar(message, Snackbar.LENGTH_SHORT).show();
    }

    public void snack(@StringRes int messageId) {
        snack(getString(messageId));
    }

    public void snack(String message, String actionText, Action0 action) {
        snackbar(message, Snackbar.LENGTH_LONG).setAction(actionText, v -> action.call()).show();
    }

    private Snackbar snackbar(String message, int duration) {
        FragmentActivity activity = getActivity();
        android.view.View parent = getView() != null ? getView() : activity.findViewById(android.R.id.content);
        return Snackbar.make(parent, message, duration);
    }
}
