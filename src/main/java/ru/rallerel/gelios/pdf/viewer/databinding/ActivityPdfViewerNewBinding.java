/*
 * Gives typed access to the views of the activity_pdf_viewer_new layout: a frame, the
 * PdfRendererView, a progress bar and the nested toolbar binding. inflate builds the view tree and
 * hands it to bind, which looks up each child by id and throws if one is missing. Once an instance
 * exists, every public field is non-null.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.pdf.viewer.R;
import ru.rallerel.gelios.pdfviewer.PdfRendererView;

public final class ActivityPdfViewerNewBinding implements ViewBinding {
    public final FrameLayout mainLayout;
    public final PdfRendererView pdfView;
    public final ProgressBar progressBar;
    private final LinearLayout rootView;
    public final PdfViewToolBarBinding viewToolbar;

    private ActivityPdfViewerNewBinding(LinearLayout linearLayout, FrameLayout frameLayout, PdfRendererView pdfRendererView, ProgressBar progressBar, PdfViewToolBarBinding pdfViewToolBarBinding) {
        this.rootView = linearLayout;
        this.mainLayout = frameLayout;
        this.pdfView = pdfRendererView;
        this.progressBar = progressBar;
        this.viewToolbar = pdfViewToolBarBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPdfViewerNewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityPdfViewerNewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching and adds the view by hand, so the returned binding always
        // wraps the inflated root rather than the parent. Passing true with a null viewGroup fails
        // at addView.
        View inflate = layoutInflater.inflate(R.layout.activity_pdf_viewer_new, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityPdfViewerNewBinding bind(View view) {
        View findChildViewById;
        // viewId is reassigned before each lookup so that the exception names the first id that
        // was not found. For example, the message carries the progressBar name when only the
        // progress bar is absent.
        int viewId = R.id.main_layout;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
        if (frameLayout != null) {
            viewId = R.id.pdfView;
            PdfRendererView pdfRendererView = (PdfRendererView) ViewBindings.findChildViewById(view, viewId);
            if (pdfRendererView != null) {
                viewId = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, viewId);
                if (progressBar != null && (findChildViewById = ViewBindings.findChildViewById(view, (viewId = R.id.view_toolbar))) != null) {
                    // The root is cast to LinearLayout only after all lookups succeed. The toolbar
                    // child goes through its own bind, which can throw for its own missing views.
                    return new ActivityPdfViewerNewBinding((LinearLayout) view, frameLayout, pdfRendererView, progressBar, PdfViewToolBarBinding.bind(findChildViewById));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
