/*
 * Opens the PDF viewer screen for a URL. The title is the report label string with its first
 * character uppercased. openPdfViewer starts the intent that createPdfViewerIntent builds.
 */
package ru.rallerel.gelios.utils

import android.content.Context
import android.content.Intent
import ru.rallerel.gelios.R
import ru.rallerel.gelios.pdfviewer.PdfViewerActivity

object PdfViewerProvider {
    fun openPdfViewer(context: Context, url: String) {
        context.startActivity(createPdfViewerIntent(context, url))
    }

    fun createPdfViewerIntent(context: Context, url: String): Intent {
        val title = context.getString(R.string.tab_popup_report).replaceFirstChar {
            it.uppercaseChar()
        }

        // No directory name and a fixed false flag are passed on every call.
        return PdfViewerActivity.launchPdfFromPath(context, url, title, directoryName = null, false)
    }
}
