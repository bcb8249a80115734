/*
 * Gives typed access to the seven required views of the content_map layout under its
 * RelativeLayout root: a close button, a header container, two track title text views, a popup
 * container and two map views, one osmdroid and one Yandex MapKit. The inflate overloads inflate
 * the layout and pass the root to bind, which checks each id in turn and either returns the filled
 * holder or throws naming the first missing id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.rallerel.gelios.R;

public final class ContentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeWindowButton;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout popupFragment;

  @NonNull
  public final TextView titleTrackDistance;

  @NonNull
  public final TextView titleTrackTime;

  @NonNull
  public final com.yandex.mapkit.mapview.MapView yandexMapView;

  private ContentMapBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeWindowButton, @NonNull RelativeLayout headerContainer,
      @NonNull MapView mapView, @NonNull FrameLayout popupFragment,
      @NonNull TextView titleTrackDistance, @NonNull TextView titleTrackTime,
      @NonNull com.yandex.mapkit.mapview.MapView yandexMapView) {
    this.rootView = rootView;
    this.closeWindowButton = closeWindowButton;
    this.headerContainer = headerContainer;
    this.mapView = mapView;
    this.popupFragment = popupFragment;
    this.titleTrackDistance = titleTrackDistance;
    this.titleTrackTime = titleTrackTime;
    this.yandexMapView = yandexMapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params at this step; addView attaches afterward,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block, while full success returns from inside
    // it.
    missingId: {
      id = R.id.close_window_button;
      ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowButton == null) {
        break missingId;
      }

      id = R.id.header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // id always holds the view being sought, so if close_window_button and header_container are
      // found but mapView is not, the exception names mapView.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.popup_fragment;
      FrameLayout popupFragment = ViewBindings.findChildViewById(rootView, id);
      if (popupFragment == null) {
        break missingId;
      }

      id = R.id.title_track_distance;
      TextView titleTrackDistance = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackDistance == null) {
        break missingId;
      }

      id = R.id.title_track_time;
      TextView titleTrackTime = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackTime == null) {
        break missingId;
      }

      id = R.id.yandexMapView;
      com.yandex.mapkit.mapview.MapView yandexMapView = ViewBindings.findChildViewById(rootView, id);
      if (yandexMapView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of any other type fails with
      // ClassCastException after all lookups succeed.
      return new ContentMapBinding((RelativeLayout) rootView, closeWindowButton, headerContainer,
          mapView, popupFragment, titleTrackDistance, titleTrackTime, yandexMapView);
    }
    // Only reached after a break; the message reports just the first missing id, not every missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
