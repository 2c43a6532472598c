/*
 * Binds a verification fragment's layout into its fields. Two buttons and four text views are
 * assigned straight onto the fragment, and each button also gets a debounced listener that calls
 * onClickRefresh or onClick. The binding keeps separate references to the two clickable views, so
 * unbind can remove their listeners after the fragment's fields are cleared. Unbind is one-shot
 * and throws on a repeat call.
 */
package com.selvozo.market.presenter.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class VerifyFragment_ViewBinding implements Unbinder {
    private VerifyFragment target;

    private View refreshView;
    private View editInfoView;

    @UiThread
    public VerifyFragment_ViewBinding(final VerifyFragment target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the field and the listener, and the description names both
        // so a missing id reports each use.
        view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onClickRefresh'");
        // castView checks that the view is a Button and throws with the given description
        // otherwise.
        target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        // Kept here because unbind nulls target.btnRefresh before it removes this listener.
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRefresh();
            }
        });
        // Text views have no listener, so only the fragment field holds them.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_login_store_msg, "field 'tvName'", TextView.class);
        target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_login_mobile_msg, "field 'tvMobile'", TextView.class);
        target.tvVerifyDesc = Utils.findRequiredViewAsType(source, R.id.tv_verify_desc, "field 'tvVerifyDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_edit_info, "field 'btnEditInfo' and method 'onClick'");
        target.btnEditInfo = Utils.castView(view, R.id.btn_edit_info, "field 'btnEditInfo'", Button.class);
        editInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.tvVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'tvVerifyStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local variable so the fragment's fields can still be cleared after
        // this.target is nulled.
        VerifyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the fragment's references are dropped, and the views themselves stay in the layout.
        target.btnRefresh = null;
        target.tvName = null;
        target.tvMobile = null;
        target.tvVerifyDesc = null;
        target.btnEditInfo = null;
        target.tvVerifyStatus = null;

        // The listeners are removed through the binding's own references, since the fragment
        // fields are already null.
        refreshView.setOnClickListener(null);
        refreshView = null;
        editInfoView.setOnClickListener(null);
        editInfoView = null;
    }
}
