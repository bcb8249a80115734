/*
 * Binds the fragment_profile layout: a RelativeLayout root holding a toolbar with its title, a
 * progress bar container and a content_frame that carries the profile content. bind resolves
 * content_frame first and hands it to ContentProfileBinding.bind, so the profile fields are
 * reachable through contentFrame instead of being looked up again here. inflate creates the layout
 * and delegates to bind. A missing ID at either level aborts binding with a NullPointerException
 * naming that ID.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a View, wrapping the content_profile views found under
   * content_frame.
   */
  @NonNull
  public final ContentProfileBinding contentFrame;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ContentProfileBinding contentFrame, @NonNull RelativeLayout progressBar,
      @NonNull RelativeLayout toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets this layout's root, not the parent; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // The lookups break out on the first null, leaving id set to the missing view for the message
    // below.
    missingId: {
      id = R.id.content_frame;
      // Found as a plain View because only the nested binding needs its concrete ScrollView type.
      View contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }
      // Any failure inside the nested bind throws directly from there with the inner missing ID,
      // without reaching the break or the message below.
      ContentProfileBinding binding_contentFrame = ContentProfileBinding.bind(contentFrame);

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the root element of fragment_profile to be a RelativeLayout.
      return new FragmentProfileBinding((RelativeLayout) rootView, binding_contentFrame,
          progressBar, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
