/*
 * Binds the activity's layoutBigbang field by finding the view by id under a root view, and clears
 * that field again on unbind.
 */
package name.zeno.android.presenter.bigbang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import name.zeno.android.presenter.bigbang.core.BigBangLayout;
import name.zeno.android.util.R;

public class BigBangActivity_ViewBinding implements Unbinder {

    private BigBangActivity target;

    @UiThread
    public BigBangActivity_ViewBinding(BigBangActivity target) {
        // With no root given, the lookup starts at the window's decor view, so it must run after
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BigBangActivity_ViewBinding(BigBangActivity target, View source) {
        this.target = target;

        // Fails immediately if the layout has no view with this id.
        target.layoutBigbang = Utils.findRequiredViewAsType(source, R.id.layout_bigbang, "field 'layoutBigbang'", BigBangLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BigBangActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutBigbang = null;
    }
}
