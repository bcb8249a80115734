/*
 * Binds the rv_item_pdf_page layout, a LinearLayout root holding an ImageView and a TextView, into
 * one object. Both inflate methods end in bind. bind looks up iv_pdf_content and then
 * tv_page_number, and throws a NullPointerException naming the first one that is absent.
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

public final class RvItemPdfPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPdfContent;

  @NonNull
  public final TextView tvPageNumber;

  private RvItemPdfPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPdfContent,
      @NonNull TextView tvPageNumber) {
    this.rootView = rootView;
    this.ivPdfContent = ivPdfContent;
    this.tvPageNumber = tvPageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater size the root from parent's layout
    // params. The root is attached by hand only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.rv_item_pdf_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemPdfPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_pdf_content;
      ImageView ivPdfContent = ViewBindings.findChildViewById(rootView, id);
      if (ivPdfContent == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      TextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws a
      // ClassCastException after both lookups succeed.
      return new RvItemPdfPageBinding((LinearLayout) rootView, ivPdfContent, tvPageNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Because id is set before each lookup, the name resolved here belongs to the view whose
    // lookup returned null, not to the last id tried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
