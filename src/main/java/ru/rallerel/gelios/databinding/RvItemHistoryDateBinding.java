/*
 * Inflates the rv_item_history_date layout and binds a LinearLayout container plus two TextViews
 * beneath a FrameLayout root. inflate creates the tree and always passes it to bind, which
 * resolves the three ids in order. It then builds the binding, or throws naming the first id that
 * is absent.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class RvItemHistoryDateBinding implements ViewBinding {
  /**
   * FrameLayout because bind casts the root to it; getRoot returns the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child container typed as LinearLayout; a view of another class at this id makes bind throw
   * ClassCastException on assignment.
   */
  @NonNull
  public final LinearLayout cardDate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  private RvItemHistoryDateBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cardDate, @NonNull TextView tvDate, @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.cardDate = cardDate;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryDateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the result floats free until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params; the flag is acted on by the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_history_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHistoryDateBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cardDate;
      // Searched first, so if cardDate and tvDay are both missing the message names cardDate.
      LinearLayout cardDate = ViewBindings.findChildViewById(rootView, id);
      if (cardDate == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      // The FrameLayout cast fails if the layout's root element is a different class.
      return new RvItemHistoryDateBinding((FrameLayout) rootView, cardDate, tvDate, tvDay);
    }
    // Resolves the numeric id of the failed lookup into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
