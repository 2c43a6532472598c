/*
 * Callbacks a host forwards for creation, view setup, activity results, resume and teardown.
 */
package name.zeno.android.presenter;

import android.content.Intent;

public interface LifecycleListener {

    void onCreate();

    void onViewCreated();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onResume();

    void onDestroyView();

    void onDestroy();

}
