/*
 * Gives typed access to the pdf_view_tool_bar layout: an AppBarLayout root with a share ImageView,
 * a Toolbar and a title TextView. inflate builds the layout and hands it to bind, and
 * ActivityPdfViewerNewBinding also calls bind on its view_toolbar child. bind looks up the three
 * children by id in order and throws, naming the first one missing.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.rallerel.gelios.pdf.viewer.R;

public final class PdfViewToolBarBinding implements ViewBinding {
    public final ImageView ivSharePdf;
    private final AppBarLayout rootView;
    public final Toolbar toolbar;
    public final TextView tvAppBarTitle;

    private PdfViewToolBarBinding(AppBarLayout appBarLayout, ImageView imageView, Toolbar toolbar, TextView textView) {
        this.rootView = appBarLayout;
        this.ivSharePdf = imageView;
        this.toolbar = toolbar;
        this.tvAppBarTitle = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public AppBarLayout getRoot() {
        return this.rootView;
    }

    public static PdfViewToolBarBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static PdfViewToolBarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching and adds the view by hand, so the binding wraps the toolbar
        // root rather than the parent.
        View inflate = layoutInflater.inflate(R.layout.pdf_view_tool_bar, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PdfViewToolBarBinding bind(View view) {
        // viewId tracks the current lookup. If the toolbar is missing, the message carries the
        // toolbar resource name even though the share icon was found.
        int viewId = R.id.iv_share_pdf;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (imageView != null) {
            viewId = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, viewId);
            if (toolbar != null) {
                viewId = R.id.tvAppBarTitle;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
                if (textView != null) {
                    // The AppBarLayout cast comes last, after every child has been found.
                    return new PdfViewToolBarBinding((AppBarLayout) view, imageView, toolbar, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
