/*
 * Gives typed access to the pdf_view_page_loading_layout: a FrameLayout root holding one progress
 * bar. Both inflate overloads end in bind, which requires that progress bar and otherwise throws a
 * NullPointerException naming its id.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.pdf.viewer.R;

public final class PdfViewPageLoadingLayoutBinding implements ViewBinding {
    public final ProgressBar pdfViewPageLoadingProgress;
    private final FrameLayout rootView;

    private PdfViewPageLoadingLayoutBinding(FrameLayout frameLayout, ProgressBar progressBar) {
        this.rootView = frameLayout;
        this.pdfViewPageLoadingProgress = progressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static PdfViewPageLoadingLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Passing attachToParent as true requires a non-null viewGroup, because addView is called on
     * it directly.
     */
    public static PdfViewPageLoadingLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.pdf_view_page_loading_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * ListItemPdfPageBinding calls this on its loading_page child, so that child must be a
     * FrameLayout containing the progress bar.
     */
    public static PdfViewPageLoadingLayoutBinding bind(View view) {
        int viewId = R.id.pdf_view_page_loading_progress;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, viewId);
        if (progressBar != null) {
            // The root is cast only after the progress bar is found; a root that is not a
            // FrameLayout throws ClassCastException here.
            return new PdfViewPageLoadingLayoutBinding((FrameLayout) view, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
