/*
 * Inflates the rv_item_history_theft layout and binds five required children: an ImageView, three
 * TextViews and a plain View. Its fields and lookup order match those of the filling binding, but
 * it inflates its own layout resource. inflate builds the tree and passes it to bind, which checks
 * each id and then constructs the binding. An absent child leads to an exception naming that id's
 * resource.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class RvItemHistoryTheftBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it as a LinearLayout, the class that bind casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivParking;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvFuelLevel;

  @NonNull
  public final TextView tvTimestamp;

  /**
   * Plain View type, so bind accepts whatever widget class sits at this id.
   */
  @NonNull
  public final View viewSelected;

  private RvItemHistoryTheftBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivParking, @NonNull TextView tvAddress, @NonNull TextView tvFuelLevel,
      @NonNull TextView tvTimestamp, @NonNull View viewSelected) {
    this.rootView = rootView;
    this.ivParking = ivParking;
    this.tvAddress = tvAddress;
    this.tvFuelLevel = tvFuelLevel;
    this.tvTimestamp = tvTimestamp;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryTheftBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryTheftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only decides the manual addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_history_theft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHistoryTheftBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.ivParking;
      // The first check; a missing ivParking is reported even when later ids are also missing.
      ImageView ivParking = ViewBindings.findChildViewById(rootView, id);
      if (ivParking == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvFuelLevel;
      // If the view at this id is not a TextView, the assignment throws ClassCastException instead
      // of taking the missing-id branch.
      TextView tvFuelLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelLevel == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires a LinearLayout root.
      return new RvItemHistoryTheftBinding((LinearLayout) rootView, ivParking, tvAddress,
          tvFuelLevel, tvTimestamp, viewSelected);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
