/*
 * Holds typed references to the views of the content_settings layout: a ScrollView root with three
 * SwitchCompat toggles, five LinearLayout rows and four TextViews that show the current values of
 * the map, refresh interval, track colour and track width rows. inflate builds the layout and
 * passes its root to bind. bind resolves all twelve views by ID in a fixed order and constructs
 * the binding only when each one is present. The privacy policy row is the only LinearLayout with
 * no matching value TextView. A missing view makes bind throw a NullPointerException naming the
 * first absent ID, so layout and binding must keep the same IDs and view types.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentSettingsBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * prefAutoRefresh, prefNotification and prefSwitchTraffic are the switches; the other fields are
   * clickable rows or their value labels.
   */
  @NonNull
  public final SwitchCompat prefAutoRefresh;

  @NonNull
  public final LinearLayout prefMap;

  @NonNull
  public final TextView prefMapValue;

  @NonNull
  public final SwitchCompat prefNotification;

  /**
   * Unlike the other rows, this one has no companion value field.
   */
  @NonNull
  public final LinearLayout prefPrivacyPolicy;

  @NonNull
  public final LinearLayout prefRefreshInterval;

  @NonNull
  public final TextView prefRefreshIntervalValue;

  @NonNull
  public final SwitchCompat prefSwitchTraffic;

  @NonNull
  public final LinearLayout prefTrackColor;

  @NonNull
  public final TextView prefTrackColorValue;

  @NonNull
  public final LinearLayout prefTrackWidth;

  @NonNull
  public final TextView prefTrackWidthValue;

  private ContentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat prefAutoRefresh, @NonNull LinearLayout prefMap,
      @NonNull TextView prefMapValue, @NonNull SwitchCompat prefNotification,
      @NonNull LinearLayout prefPrivacyPolicy, @NonNull LinearLayout prefRefreshInterval,
      @NonNull TextView prefRefreshIntervalValue, @NonNull SwitchCompat prefSwitchTraffic,
      @NonNull LinearLayout prefTrackColor, @NonNull TextView prefTrackColorValue,
      @NonNull LinearLayout prefTrackWidth, @NonNull TextView prefTrackWidthValue) {
    this.rootView = rootView;
    this.prefAutoRefresh = prefAutoRefresh;
    this.prefMap = prefMap;
    this.prefMapValue = prefMapValue;
    this.prefNotification = prefNotification;
    this.prefPrivacyPolicy = prefPrivacyPolicy;
    this.prefRefreshInterval = prefRefreshInterval;
    this.prefRefreshIntervalValue = prefRefreshIntervalValue;
    this.prefSwitchTraffic = prefSwitchTraffic;
    this.prefTrackColor = prefTrackColor;
    this.prefTrackColorValue = prefTrackColorValue;
    this.prefTrackWidth = prefTrackWidth;
    this.prefTrackWidthValue = prefTrackWidthValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout parameters are dropped and the returned view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent separately, because inflating with attach set to true would
    // return the parent instead of the settings root that bind needs. attachToParent true with a
    // null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.content_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup, so when a lookup fails it already names the missing view for the
    // error message.
    int id;
    // Any null lookup breaks out of this block, so the constructor runs only if all twelve views
    // are found. Because lookups are sequential, a layout missing both pref_map and
    // pref_track_width reports only pref_map.
    missingId: {
      id = R.id.pref_auto_refresh;
      // findChildViewById searches the descendants of rootView, and the declared variable type
      // fixes the expected widget class for each ID.
      SwitchCompat prefAutoRefresh = ViewBindings.findChildViewById(rootView, id);
      if (prefAutoRefresh == null) {
        break missingId;
      }

      id = R.id.pref_map;
      LinearLayout prefMap = ViewBindings.findChildViewById(rootView, id);
      if (prefMap == null) {
        break missingId;
      }

      id = R.id.pref_map_value;
      TextView prefMapValue = ViewBindings.findChildViewById(rootView, id);
      if (prefMapValue == null) {
        break missingId;
      }

      id = R.id.pref_notification;
      SwitchCompat prefNotification = ViewBindings.findChildViewById(rootView, id);
      if (prefNotification == null) {
        break missingId;
      }

      id = R.id.pref_privacy_policy;
      LinearLayout prefPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (prefPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.pref_refresh_interval;
      LinearLayout prefRefreshInterval = ViewBindings.findChildViewById(rootView, id);
      if (prefRefreshInterval == null) {
        break missingId;
      }

      id = R.id.pref_refresh_interval_value;
      TextView prefRefreshIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (prefRefreshIntervalValue == null) {
        break missingId;
      }

      id = R.id.pref_switch_traffic;
      SwitchCompat prefSwitchTraffic = ViewBindings.findChildViewById(rootView, id);
      if (prefSwitchTraffic == null) {
        break missingId;
      }

      id = R.id.pref_track_color;
      LinearLayout prefTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackColor == null) {
        break missingId;
      }

      id = R.id.pref_track_color_value;
      TextView prefTrackColorValue = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackColorValue == null) {
        break missingId;
      }

      id = R.id.pref_track_width;
      LinearLayout prefTrackWidth = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackWidth == null) {
        break missingId;
      }

      id = R.id.pref_track_width_value;
      TextView prefTrackWidthValue = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackWidthValue == null) {
        break missingId;
      }

      // The root must itself be a ScrollView, or this cast throws ClassCastException.
      return new ContentSettingsBinding((ScrollView) rootView, prefAutoRefresh, prefMap,
          prefMapValue, prefNotification, prefPrivacyPolicy, prefRefreshInterval,
          prefRefreshIntervalValue, prefSwitchTraffic, prefTrackColor, prefTrackColorValue,
          prefTrackWidth, prefTrackWidthValue);
    }
    // Reached only through a break; getResourceName converts the numeric ID into its readable
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
