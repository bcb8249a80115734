/*
 * Gives typed access to the pdf_rendererview layout: a page-number label binding, a
 * PinchZoomRecyclerView and a WebView under a FrameLayout root. inflate creates the tree and hands
 * it to bind, which finds each child by id in a fixed order. If a child is missing, bind throws
 * and names the first one not found, so the label and both rendering views are present on any
 * built instance.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.pdf.viewer.R;
import ru.rallerel.gelios.pdfviewer.PinchZoomRecyclerView;

public final class PdfRendererviewBinding implements ViewBinding {
    public final PdfViewPageNoBinding pageNumber;
    private final FrameLayout rootView;
    public final PinchZoomRecyclerView recyclerView;
    public final WebView webView;

    private PdfRendererviewBinding(FrameLayout frameLayout, PdfViewPageNoBinding pdfViewPageNoBinding, PinchZoomRecyclerView pinchZoomRecyclerView, WebView webView) {
        this.rootView = frameLayout;
        this.pageNumber = pdfViewPageNoBinding;
        this.recyclerView = pinchZoomRecyclerView;
        this.webView = webView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static PdfRendererviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static PdfRendererviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so the result wraps the layout
        // root even when a parent is given.
        View inflate = layoutInflater.inflate(R.layout.pdf_rendererview, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PdfRendererviewBinding bind(View view) {
        int viewId = R.id.pageNumber;
        View findChildViewById = ViewBindings.findChildViewById(view, viewId);
        if (findChildViewById != null) {
            // The label is bound before the other lookups. Its bind only rejects null, so a found
            // view passes unless it is not a TextView.
            PdfViewPageNoBinding bind = PdfViewPageNoBinding.bind(findChildViewById);
            viewId = R.id.recyclerView;
            PinchZoomRecyclerView pinchZoomRecyclerView = (PinchZoomRecyclerView) ViewBindings.findChildViewById(view, viewId);
            if (pinchZoomRecyclerView != null) {
                viewId = R.id.webView;
                WebView webView = (WebView) ViewBindings.findChildViewById(view, viewId);
                if (webView != null) {
                    // The root is cast to FrameLayout last, after all three children are found.
                    return new PdfRendererviewBinding((FrameLayout) view, bind, pinchZoomRecyclerView, webView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
