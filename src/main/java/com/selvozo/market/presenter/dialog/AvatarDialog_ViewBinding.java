/*
 * Binds the avatar dialog's list, its camera, album and default text views, the options layout and
 * the cancel button into the dialog's fields. Four of these views get debounced click listeners
 * that call the dialog's handlers. The constructor runs once on the UI thread against a tree
 * holding every id. unbind clears the six fields, then detaches the four listeners, and it throws
 * if called again.
 */
package com.selvozo.market.presenter.dialog;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.ZTextView;

public final class AvatarDialog_ViewBinding implements Unbinder {
  private AvatarDialog target;

  /**
   * The four saved views are the clickable ones; unbind uses them after the dialog's matching
   * fields are already null.
   */
  private View cameraView;

  private View albumView;

  private View defaultView;

  private View cancelView;

  @UiThread
  public AvatarDialog_ViewBinding(final AvatarDialog target, View source) {
    this.target = target;

    View view;
    // The list is only stored; it has no listener here.
    target.rcvAvatar = Utils.findRequiredViewAsType(source, R.id.rcv_avatar, "field 'rcvAvatar'", RecyclerView.class);
    // Each clickable view is found once, cast into the dialog's field and saved in this binding,
    // so one object serves as field, listener owner and cleanup handle.
    view = Utils.findRequiredView(source, R.id.tv_camera, "field 'tvCamera' and method 'clickCamera$app_selvozoRelease'");
    target.tvCamera = Utils.castView(view, R.id.tv_camera, "field 'tvCamera'", ZTextView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCamera$app_selvozoRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_album, "field 'tvAlbum' and method 'clickAlbum$app_selvozoRelease'");
    target.tvAlbum = Utils.castView(view, R.id.tv_album, "field 'tvAlbum'", ZTextView.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAlbum$app_selvozoRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_default, "field 'tvDefault' and method 'onClickDefault$app_selvozoRelease'");
    target.tvDefault = Utils.castView(view, R.id.tv_default, "field 'tvDefault'", ZTextView.class);
    defaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDefault$app_selvozoRelease();
      }
    });
    // Plain field binding placed between the listener setups; it is required like the rest.
    target.layoutOptions = Utils.findRequiredViewAsType(source, R.id.layout_options, "field 'layoutOptions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClickCancel$app_selvozoRelease'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", AppCompatButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the dialog usable for nulling its fields after the binding is marked
    // cleared.
    AvatarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvAvatar = null;
    target.tvCamera = null;
    target.tvAlbum = null;
    target.tvDefault = null;
    target.layoutOptions = null;
    target.btnCancel = null;

    // Each listener captured the dialog, so clearing them drops the views' references to it.
    cameraView.setOnClickListener(null);
    cameraView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    defaultView.setOnClickListener(null);
    defaultView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
