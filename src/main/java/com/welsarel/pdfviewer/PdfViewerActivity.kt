/*
 * Shows a PDF, whose path arrives in the "pdf_file" intent extra, as a vertical list of page
 * bitmaps, and lets the user print it from the toolbar menu. onCreate asks PdfViewModel for the
 * page count, fills the adapter with that many empty PdfPage placeholders, starts rendering for
 * the current orientation, then observes the results. Each emitted batch writes bitmaps into
 * adapter slots by page index and hides the progress bar. The view model must be assigned before
 * any count or load call.
 */
package com.welsarel.pdfviewer

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.welsarel.pdfviewer.databinding.ActivityPdfViewerBinding
import java.io.File
import timber.log.Timber

class PdfViewerActivity : AppCompatActivity() {

    private var pdfPageListAdapter: PdfPageListAdapter? = null
    private lateinit var viewModel: PdfViewModel
    private lateinit var dataBinding: ActivityPdfViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(dataBinding.root)
        // Pins the screen to the orientation the activity opened in, so later rotations do not
        // change it.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        viewModel = ViewModelProvider(this)[PdfViewModel::class.java]
        // If the extra is missing, no adapter, load or observer is set up, so the list stays
        // empty.
        val path = intent.getStringExtra("pdf_file")
        if (path != null) {
            val pdf = File(path)
            title = pdf.name
            val size = viewModel.getNumberOfPages(pdf)
            // A count of zero or less skips all list setup.
            if (size > 0) {
                val array = ArrayList<PdfPage>()
                // One placeholder per page; a 3-page file gives slots 0, 1 and 2, which
                // updateItemBitmap later fills by index.
                for (i in 0 until size) {
                    array.add(PdfPage())
                }

                dataBinding.progressBar.visibility = View.VISIBLE
                pdfPageListAdapter = PdfPageListAdapter(this, array)
                dataBinding.rcvPdfPages.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                dataBinding.rcvPdfPages.adapter = pdfPageListAdapter
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    loadPageByOrientation(Configuration.ORIENTATION_LANDSCAPE)
                else
                    loadPageByOrientation(Configuration.ORIENTATION_PORTRAIT)
                observePdfPageResult()
            }
        }
    }


    private fun observePdfPageResult() {
        viewModel.getPdfResults().observe(this) {
            // Each entry pairs a page index with its bitmap, unpacked here by destructuring.
            it.forEach { (i, bitmap) ->
                pdfPageListAdapter?.updateItemBitmap(i, bitmap)
            }
            // Hidden after every emitted batch, whether or not every page has a bitmap yet.
            dataBinding.progressBar.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_print, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_print -> printPDF()
            // The Up button closes the activity rather than navigating to a parent screen.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun printPDF() {
        // Reads the extra again; with no path, choosing print does nothing.
        intent.getStringExtra("pdf_file")?.let {
            val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
            // Any exception from print is logged and shown as a short toast instead of crashing
            // the activity.
            try {
                printManager.print("Document", PdfDocumentAdapter(this, it), PrintAttributes.Builder().build())
            }
            catch (e:Exception){
                Timber.e("Print Pdf ${e.message}")
                Toast.makeText(this, "Can't read pdf file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
    }

    /**
     * Passes this activity, the file path and the orientation constant to the view model, which
     * renders the pages for that orientation.
     */
    private fun loadPageByOrientation(configOrientation: Int) {
        intent.getStringExtra("pdf_file")?.let {
            viewModel.loadPdfPages(this, it, configOrientation)
        }
    }
}
