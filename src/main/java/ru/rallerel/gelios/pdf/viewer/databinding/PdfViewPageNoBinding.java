/*
 * Wraps the pdf_view_page_no layout, whose root is itself the page-number TextView, so rootView
 * and pageNo refer to the same object.
 */
package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.rallerel.gelios.pdf.viewer.R;

public final class PdfViewPageNoBinding implements ViewBinding {
    public final TextView pageNo;
    private final TextView rootView;

    private PdfViewPageNoBinding(TextView textView, TextView textView2) {
        this.rootView = textView;
        this.pageNo = textView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public TextView getRoot() {
        return this.rootView;
    }

    public static PdfViewPageNoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Passing attachToParent as true with a null viewGroup fails at addView.
     */
    public static PdfViewPageNoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.pdf_view_page_no, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * No child lookup is needed: bind only rejects a null view and casts it to TextView, so any
     * other root type throws ClassCastException. PdfRendererviewBinding calls this with its
     * pageNumber child.
     */
    public static PdfViewPageNoBinding bind(View view) {
        if (view != null) {
            return new PdfViewPageNoBinding((TextView) view, (TextView) view);
        }
        throw new NullPointerException("rootView");
    }
}
