/*
 * Binds the fragment_settings layout: a LinearLayout root with a toolbar title, a toolbar right
 * ImageButton and a content_frame wrapped in a ContentSettingsBinding. bind resolves content_frame
 * first and binds the settings views beneath it, then looks up the two toolbar views, so the inner
 * layout is checked before the toolbar. inflate creates the layout and hands its root to bind. Any
 * missing view ends binding with a NullPointerException that names the absent ID.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposes the settings controls through a nested binding rather than as direct fields of this
   * class.
   */
  @NonNull
  public final ContentSettingsBinding contentFrame;

  @NonNull
  public final ImageButton toolbarRightButton;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ContentSettingsBinding contentFrame, @NonNull ImageButton toolbarRightButton,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbarRightButton = toolbarRightButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that bind receives the new root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labelled block, and id then names the view that was not
    // found.
    missingId: {
      id = R.id.content_frame;
      View contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }
      // If a settings view is missing, ContentSettingsBinding.bind throws its own exception here,
      // before the toolbar views are checked.
      ContentSettingsBinding binding_contentFrame = ContentSettingsBinding.bind(contentFrame);

      id = R.id.toolbar_right_button;
      ImageButton toolbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root of fragment_settings must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new FragmentSettingsBinding((LinearLayout) rootView, binding_contentFrame,
          toolbarRightButton, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
