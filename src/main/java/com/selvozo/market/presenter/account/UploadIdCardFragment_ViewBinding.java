/*
 * Connects three views in an ID-card upload fragment's layout to its click handlers. Two photo
 * views both call onClickPhoto, and an upload button calls upLoadPhoto. The constructor runs once
 * on the UI thread against the inflated root view. The binding keeps its own view references so
 * that unbind can later detach every listener, and unbind works only once.
 */
package com.selvozo.market.presenter.account;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class UploadIdCardFragment_ViewBinding implements Unbinder {
    private UploadIdCardFragment target;

    private View frontPhotoView;
    private View backPhotoView;
    private View uploadPhotoView;

    @UiThread
    public UploadIdCardFragment_ViewBinding(final UploadIdCardFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source, and the quoted text only names
        // this binding in that error.
        frontPhotoView = Utils.findRequiredView(source, R.id.iv_id_card_photo_positive, "method 'onClickPhoto'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap triggers the handler once.
        frontPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed through, which lets the one handler tell the front
                // photo from the back.
                target.onClickPhoto(clickedView);
            }
        });
        backPhotoView = Utils.findRequiredView(source, R.id.iv_id_card_photo_reverse, "method 'onClickPhoto'");
        backPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickPhoto(clickedView);
            }
        });
        uploadPhotoView = Utils.findRequiredView(source, R.id.btn_upload_photo, "method 'upLoadPhoto'");
        uploadPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.upLoadPhoto();
            }
        });

    }

    @Override
    public void unbind() {
        // target doubles as the bound flag, so a second unbind call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            frontPhotoView.setOnClickListener(null);
            frontPhotoView = null;
            backPhotoView.setOnClickListener(null);
            backPhotoView = null;
            uploadPhotoView.setOnClickListener(null);
            uploadPhotoView = null;
        }
    }
}
