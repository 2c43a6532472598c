/*
 * Binds the channel QR code fragment's avatar, name, QR image and request button from an inflated
 * layout into the fragment's fields, and sends button clicks to the fragment's request handler
 * through a debounced listener. The constructor runs on the UI thread and needs a view tree that
 * contains every listed id. unbind then clears the fields and detaches the listener, and it may be
 * called only once per binding.
 */
package com.selvozo.market.presenter.account.channel;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.CircleImageView;
import name.zeno.android.widget.ZImageView;

public final class ChannelQRCodeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null; a null value marks the bindings as already
   * cleared.
   */
  private ChannelQRCodeFragment target;

  /**
   * Kept apart from the fragment's own field so that unbind detaches the listener from the same
   * view it was set on.
   */
  private View btnRequestQrCodeView;

  @UiThread
  public ChannelQRCodeFragment_ViewBinding(final ChannelQRCodeFragment target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ZImageView.class);
    // ButterKnife's lookup throws if the id is missing, and the quoted text names the field and
    // method in that error. The button is found once as a plain View and then cast, so the same
    // object fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_request_qr_code, "field 'btnRequestQrCode' and method 'onClickRequestQrCode$app_selvozoRelease'");
    target.btnRequestQrCode = Utils.castView(view, R.id.btn_request_qr_code, "field 'btnRequestQrCode'", AppCompatButton.class);
    btnRequestQrCodeView = view;
    // The anonymous listener captures the fragment, so the button keeps the fragment reachable
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRequestQrCode$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelQRCodeFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ivQrCode = null;
    target.btnRequestQrCode = null;

    // Removing the listener drops the view's path back to the captured fragment.
    btnRequestQrCodeView.setOnClickListener(null);
    btnRequestQrCodeView = null;
  }
}
