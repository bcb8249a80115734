/*
 * Gives typed access to a list_item_pdf_page row: its FrameLayout root, the page ImageView and the
 * nested loading-indicator binding. inflate builds the row and passes it to bind, which resolves
 * the children by id and throws if one is absent.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.pdf.viewer.R;

public final class ListItemPdfPageBinding implements ViewBinding {
    /**
     * This is the same object as rootView, because bind passes the root FrameLayout for both.
     */
    public final FrameLayout containerView;
    public final PdfViewPageLoadingLayoutBinding loadingPage;
    public final ImageView pageView;
    private final FrameLayout rootView;

    private ListItemPdfPageBinding(FrameLayout frameLayout, FrameLayout frameLayout2, PdfViewPageLoadingLayoutBinding pdfViewPageLoadingLayoutBinding, ImageView imageView) {
        this.rootView = frameLayout;
        this.containerView = frameLayout2;
        this.loadingPage = pdfViewPageLoadingLayoutBinding;
        this.pageView = imageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ListItemPdfPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ListItemPdfPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.list_item_pdf_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ListItemPdfPageBinding bind(View view) {
        // The root is cast before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException rather than the missing-view exception.
        FrameLayout frameLayout = (FrameLayout) view;
        int viewId = R.id.loading_page;
        View findChildViewById = ViewBindings.findChildViewById(view, viewId);
        if (findChildViewById != null) {
            // The loading layout is bound as soon as it is found. A missing progress bar inside it
            // therefore raises that binding's exception before pageView is checked.
            PdfViewPageLoadingLayoutBinding bind = PdfViewPageLoadingLayoutBinding.bind(findChildViewById);
            viewId = R.id.pageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, viewId);
            if (imageView != null) {
                return new ListItemPdfPageBinding(frameLayout, frameLayout, bind, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
