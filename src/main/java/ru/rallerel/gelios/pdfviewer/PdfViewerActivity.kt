package ru.rallerel.gelios.pdfviewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import ru.rallerel.gelios.pdf.viewer.R
import ru.rallerel.gelios.pdf.viewer.databinding.ActivityPdfViewerNewBinding
import java.io.File

/**
 * Shows a PDF file of the device page by page, under a toolbar with its title.
 */
class PdfViewerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPdfViewerNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfViewerNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding.viewToolbar) {
            tvAppBarTitle.text = intent.getStringExtra(EXTRA_PDF_TITLE)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
            toolbar.setNavigationOnClickListener { finish() }
            // The file lies in the app's private storage, which other apps cannot open.
            ivSharePdf.isVisible = false
        }

        val path = intent.getStringExtra(EXTRA_FILE_PATH)
        runCatching { binding.pdfView.initWithFile(File(requireNotNull(path))) }
            .onFailure {
                Toast.makeText(this, it.message ?: path, Toast.LENGTH_LONG).show()
                finish()
            }
        binding.progressBar.isVisible = false
    }

    override fun onDestroy() {
        binding.pdfView.closePdfRender()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_FILE_PATH = "pdf_file_path"
        private const val EXTRA_PDF_TITLE = "pdf_title"

        /**
         * The intent that opens the local file at path. directoryName and enableDownload concern a
         * PDF that must first be downloaded, which a report never is, so they are not used.
         */
        fun launchPdfFromPath(
            context: Context,
            path: String,
            pdfTitle: String,
            directoryName: String?,
            enableDownload: Boolean
        ): Intent = Intent(context, PdfViewerActivity::class.java)
            .putExtra(EXTRA_FILE_PATH, path)
            .putExtra(EXTRA_PDF_TITLE, pdfTitle)
    }
}
