/*
 * Binds the content_qrcode layout: a SurfaceView with id camera_view and a TextView, both under a
 * RelativeLayout root that is also exposed as activityQrcode. inflate builds the root and passes
 * it to bind, which checks the two child ids in order and throws on the first one missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentQrcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityQrcode;

  @NonNull
  public final SurfaceView cameraView;

  @NonNull
  public final TextView textView;

  private ContentQrcodeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityQrcode, @NonNull SurfaceView cameraView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.activityQrcode = activityQrcode;
    this.cameraView = cameraView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView rather than by the inflater, so passing true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.content_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentQrcodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // activityQrcode is the root itself, taken by a cast with no id check; a root of another
      // type throws ClassCastException before any lookup runs.
      RelativeLayout activityQrcode = (RelativeLayout) rootView;

      id = R.id.camera_view;
      SurfaceView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      // Reaching this step means camera_view was found; if textView is missing, id now holds
      // textView for the message.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ContentQrcodeBinding((RelativeLayout) rootView, activityQrcode, cameraView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
