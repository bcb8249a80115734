/*
 * Opens a PDF file read-only and gives a PdfRenderer to a RecyclerView adapter, which renders one
 * bitmap per page on an IO thread. An overlay tracks the first visible page. initWithFile must run
 * before any page shows, and closePdfRender after; it cancels pending renders before closing the
 * renderer and the descriptor. All render jobs share the one renderer, so each render locks on it,
 * and closing takes the same lock so a close cannot land mid-render.
 */
package ru.rallerel.gelios.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.rallerel.gelios.pdf.viewer.R
import ru.rallerel.gelios.pdf.viewer.databinding.ListItemPdfPageBinding
import ru.rallerel.gelios.pdf.viewer.databinding.PdfRendererviewBinding
import java.io.File

/**
 * A scrolling, pinch-zoomable list of a PDF's pages, each drawn by PdfRenderer at the list's
 * width off the main thread, with the current page number on top.
 */
class PdfRendererView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PdfRendererviewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * MainScope runs on the main thread with a SupervisorJob, so one failed page render does not
     * cancel the others; only closePdfRender cancels it.
     */
    private val scope = MainScope()
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var renderer: PdfRenderer? = null

    init {
        binding.webView.isVisible = false
        // The page label stays hidden until showPageNumber reports a document with at least one
        // page.
        binding.pageNumber.root.isVisible = false
    }

    fun initWithFile(file: File) {
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // If the file cannot be opened as a PDF, the descriptor is closed before rethrowing; the
        // fields are assigned only after success, so both stay null.
        val pdfRenderer = try {
            PdfRenderer(descriptor)
        } catch (e: Exception) {
            descriptor.close()
            throw e
        }
        fileDescriptor = descriptor
        renderer = pdfRenderer
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = PageAdapter(pdfRenderer)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The label follows the topmost visible row, and NO_POSITION, which occurs
                    // while no rows are laid out, is skipped.
                    val position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION) showPageNumber(position, pdfRenderer.pageCount)
                }
            })
        }
        // Sets the label for the first page before any scroll event arrives, and hides it for a
        // document with no pages.
        showPageNumber(0, pdfRenderer.pageCount)
    }

    fun closePdfRender() {
        // Cancelling first stops jobs not yet rendering; a render already holding the lock
        // finishes before close can take it.
        scope.cancel()
        renderer?.let { synchronized(it) { it.close() } }
        renderer = null
        fileDescriptor?.close()
        fileDescriptor = null
    }

    private fun showPageNumber(position: Int, pageCount: Int) {
        binding.pageNumber.root.isVisible = pageCount > 0
        // position is zero-based, so the first page displays as 1.
        binding.pageNumber.pageNo.text = context.getString(R.string.pdfView_page_no, position + 1, pageCount)
    }

    /**
     * The lock is needed because PdfRenderer allows only one open page at a time, while jobs run
     * in parallel on Dispatchers.IO.
     */
    private fun renderPage(pdfRenderer: PdfRenderer, index: Int, width: Int): Bitmap = synchronized(pdfRenderer) {
        pdfRenderer.openPage(index).use { page ->
            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
            // Without this fill, pages with no background of their own would render over
            // transparent pixels.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        }
    }

    private inner class PageAdapter(private val pdfRenderer: PdfRenderer) : RecyclerView.Adapter<PageHolder>() {

        override fun getItemCount(): Int = pdfRenderer.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PageHolder(ListItemPdfPageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A recycled holder may still run a job for its previous position, so that job is
            // cancelled and the old image cleared before the new page loads.
            holder.job?.cancel()
            holder.binding.pageView.setImageBitmap(null)
            holder.binding.loadingPage.root.isVisible = true
            // Before the list is laid out its width is 0, so the screen width is used instead.
            val width = binding.recyclerView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
            holder.job = scope.launch {
                val bitmap = withContext(Dispatchers.IO) { renderPage(pdfRenderer, position, width) }
                // Back on the main thread; this runs only if the job was not cancelled during the
                // render.
                holder.binding.pageView.setImageBitmap(bitmap)
                holder.binding.loadingPage.root.isVisible = false
            }
        }

        override fun onViewRecycled(holder: PageHolder) {
            // Stops the render for a row that left the screen, though a blocking render already
            // under way still runs to its end in the background.
            holder.job?.cancel()
        }
    }

    private class PageHolder(val binding: ListItemPdfPageBinding) : RecyclerView.ViewHolder(binding.root) {
        var job: Job? = null
    }
}
