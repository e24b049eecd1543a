/*
 * Shows a PDF, whose path arrives in the "pdf_file" intent extra, as a horizontally swiped pager
 * with one PdfPageFragment per page, and offers printing and up navigation from the toolbar.
 * onCreate asks the activity-scoped PdfViewModel for the page count, initializes PdfPageManager
 * with it and builds the fragments. Each fragment later fetches the same view model, and that
 * shared instance carries page rendering and results between them. The print menu item reads the
 * same extra again and hands it to PdfDocumentAdapter through the system PrintManager.
 */
package com.welsarel.pdfviewer

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.welsarel.pdfviewer.databinding.ActivityNewPdfViewerBinding
import java.io.File
import timber.log.Timber

class NewPdfViewerActivity : AppCompatActivity() {
    private lateinit var dataBinding : ActivityNewPdfViewerBinding
    /**
     * Stays null when the extra is missing or the page count is not positive, which leaves the
     * pager without an adapter.
     */
    var myAdapter: PdfRendererAdapter? = null

    private lateinit var viewModel: PdfViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = ActivityNewPdfViewerBinding.inflate(layoutInflater)
        setContentView(dataBinding.root)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // show home as up
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //enable up button
        supportActionBar?.setHomeButtonEnabled(true)

        // Locks the activity to whatever orientation it started in, so it is not rotated
        // afterwards; each page fragment passes this same orientation to loadPdfPage.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Scoped to this activity, so fragments that call ViewModelProvider with the activity
        // receive this same instance.
        viewModel = ViewModelProvider(this).get(PdfViewModel::class.java)
        //get pdf file path from intent
        val pdfFilePath = intent.getStringExtra("pdf_file")
        if (pdfFilePath != null) {
            val file = File(pdfFilePath)
            title = file.name

            //set max page for pdf file
            val numberOfPages = viewModel.getNumberOfPages(file)
            // A zero or negative count skips all pager setup. For a count of 3, PdfPageManager is
            // initialized with 3 and fragments for indices 0, 1 and 2 are created, each carrying
            // the full file path.
            if (numberOfPages > 0) {
                Timber.d( "PdfPageFragment initialize with $numberOfPages")
                PdfPageManager.initialize(numberOfPages)
                //add fragments to pager
                val fragments = mutableListOf<Fragment>()
                for (i in 0 until numberOfPages) {
                    fragments.add(PdfPageFragment.newInstance(pdfFilePath, i))
                }
                myAdapter = PdfRendererAdapter(supportFragmentManager, lifecycle, fragments)
                dataBinding.viewPager2.adapter = myAdapter
                dataBinding.viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        //inflate menu
        menuInflater.inflate(R.menu.menu_print, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //handle item selection
        return when (item.itemId) {
            R.id.item_print -> {
                printPDF()
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * Reads the path from the intent again rather than from a field; nothing happens when the
     * extra is absent.
     */
    private fun printPDF() {
        val pdfFilePath = intent.getStringExtra("pdf_file")
        if (pdfFilePath != null) {
            val printManager = getSystemService(PRINT_SERVICE) as PrintManager
            try {
                printManager.print(
                    "Document",
                    PdfDocumentAdapter(this, pdfFilePath),
                    PrintAttributes.Builder().build()
                )
            }catch (e : Exception) {
                 // Any exception thrown while starting the print job is logged and reported with a
                 // short toast, so the activity stays open.
                 Timber.e( "Print Pdf ${e.message}")
                 Toast.makeText(this,"Can't read pdf file", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
