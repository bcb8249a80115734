/*
 * Holds typed references to every required view of the content_map_a layout, rooted at a
 * RelativeLayout, so callers avoid repeated id lookups. Both inflate overloads end in bind, which
 * looks up each child by id in a fixed order and either builds the immutable holder or throws
 * naming the first id it could not find. Three included sub-layouts are wrapped in their own
 * binding objects. The layout must carry both an osmdroid MapView and a Yandex MapKit MapView.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.rallerel.gelios.R;

public final class ContentMapABinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonOpenGeoApp;

  @NonNull
  public final FrameLayout locationFragment;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout popupFragmentM;

  @NonNull
  public final SwitchCompat switchFollowUnit;

  @NonNull
  public final View touchOverlay;

  @NonNull
  public final FrameLayout trackControls;

  /**
   * Wraps an included sub-layout in its own binding rather than a plain View, so its children are
   * reached through that object.
   */
  @NonNull
  public final ViewMapLocationBinding viewMapLocation;

  @NonNull
  public final ViewMapTrackControlsBinding viewMapTrackControl;

  @NonNull
  public final ViewMapZoomBinding viewMapZoom;

  @NonNull
  public final com.yandex.mapkit.mapview.MapView yandexMapView;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ContentMapABinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonOpenGeoApp, @NonNull FrameLayout locationFragment,
      @NonNull RelativeLayout mapContainer, @NonNull MapView mapView,
      @NonNull FrameLayout popupFragmentM, @NonNull SwitchCompat switchFollowUnit,
      @NonNull View touchOverlay, @NonNull FrameLayout trackControls,
      @NonNull ViewMapLocationBinding viewMapLocation,
      @NonNull ViewMapTrackControlsBinding viewMapTrackControl,
      @NonNull ViewMapZoomBinding viewMapZoom, @NonNull com.yandex.mapkit.mapview.MapView yandexMapView) {
    this.rootView = rootView;
    this.buttonOpenGeoApp = buttonOpenGeoApp;
    this.locationFragment = locationFragment;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.popupFragmentM = popupFragmentM;
    this.switchFollowUnit = switchFollowUnit;
    this.touchOverlay = touchOverlay;
    this.trackControls = trackControls;
    this.viewMapLocation = viewMapLocation;
    this.viewMapTrackControl = viewMapTrackControl;
    this.viewMapZoom = viewMapZoom;
    this.yandexMapView = yandexMapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapABinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the parent is used only to
    // build layout params; the explicit addView below does the attaching, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.content_map_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapABinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below; success returns from
    // inside the block, so the code after it runs only on failure.
    missingId: {
      // Each id is stored before its lookup so that, on a break, id still holds the one that
      // failed; if button_open_geo_app is found and location_fragment is not, the message names
      // location_fragment.
      id = R.id.button_open_geo_app;
      ImageButton buttonOpenGeoApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenGeoApp == null) {
        break missingId;
      }

      id = R.id.location_fragment;
      FrameLayout locationFragment = ViewBindings.findChildViewById(rootView, id);
      if (locationFragment == null) {
        break missingId;
      }

      // The root itself is used as mapContainer, with no lookup and no null check, because
      // findChildViewById looks among the root's children. A root that is not a RelativeLayout
      // fails here with ClassCastException.
      RelativeLayout mapContainer = (RelativeLayout) rootView;

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.popup_fragment_m;
      FrameLayout popupFragmentM = ViewBindings.findChildViewById(rootView, id);
      if (popupFragmentM == null) {
        break missingId;
      }

      id = R.id.switchFollowUnit;
      SwitchCompat switchFollowUnit = ViewBindings.findChildViewById(rootView, id);
      if (switchFollowUnit == null) {
        break missingId;
      }

      id = R.id.touch_overlay;
      View touchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (touchOverlay == null) {
        break missingId;
      }

      id = R.id.track_controls;
      FrameLayout trackControls = ViewBindings.findChildViewById(rootView, id);
      if (trackControls == null) {
        break missingId;
      }

      id = R.id.viewMapLocation;
      View viewMapLocation = ViewBindings.findChildViewById(rootView, id);
      if (viewMapLocation == null) {
        break missingId;
      }
      // Delegates to ViewMapLocationBinding.bind on the found sub-view, so whatever checks it
      // makes run before the remaining lookups here.
      ViewMapLocationBinding binding_viewMapLocation = ViewMapLocationBinding.bind(viewMapLocation);

      id = R.id.viewMapTrackControl;
      View viewMapTrackControl = ViewBindings.findChildViewById(rootView, id);
      if (viewMapTrackControl == null) {
        break missingId;
      }
      ViewMapTrackControlsBinding binding_viewMapTrackControl = ViewMapTrackControlsBinding.bind(viewMapTrackControl);

      id = R.id.viewMapZoom;
      View viewMapZoom = ViewBindings.findChildViewById(rootView, id);
      if (viewMapZoom == null) {
        break missingId;
      }
      ViewMapZoomBinding binding_viewMapZoom = ViewMapZoomBinding.bind(viewMapZoom);

      id = R.id.yandexMapView;
      com.yandex.mapkit.mapview.MapView yandexMapView = ViewBindings.findChildViewById(rootView, id);
      if (yandexMapView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root cast here gives rootView and
      // mapContainer the same object.
      return new ContentMapABinding((RelativeLayout) rootView, buttonOpenGeoApp, locationFragment,
          mapContainer, mapView, popupFragmentM, switchFollowUnit, touchOverlay, trackControls,
          binding_viewMapLocation, binding_viewMapTrackControl, binding_viewMapZoom, yandexMapView);
    }
    // getResourceName turns the stored id into its full resource name for the message; the error
    // is raised as a NullPointerException, and lookups after the failing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
