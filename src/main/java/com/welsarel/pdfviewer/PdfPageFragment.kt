/*
 * Displays one PDF page as a bitmap inside the viewer's pager. The page path and index come from
 * arguments set by newInstance. Once the view exists, the fragment fetches the activity-scoped
 * PdfViewModel and asks PdfPageManager whether its index is already open; only if it is not does
 * it mark the page open and request a render. In both cases it then observes the view model's
 * results, index and bitmap pairs shared by all page fragments, and takes just the entry matching
 * its own index.
 */
package com.welsarel.pdfviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welsarel.pdfviewer.databinding.FragmentPdfPageBinding
import timber.log.Timber

class PdfPageFragment : Fragment() {
    private var paramPagePath: String? = null
    /**
     * Remains -1 when no arguments bundle was set, and onViewCreated then does nothing.
     */
    private var pageIndex: Int = -1
    private var pageLocalPath: String? = null
    private lateinit var dataBinding : FragmentPdfPageBinding
    private lateinit var viewModel : PdfViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramPagePath = it.getString("arg_param_page_path")
            // This key string must match the one written in newInstance character for character,
            // or the path reads as null and the page never loads.
            pageLocalPath = it.getString("arg_param_page_local_ptah")
            pageIndex = it.getInt("arg_param_page_index")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = FragmentPdfPageBinding.inflate(layoutInflater, container, false)
        return dataBinding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity= activity
        if (currentActivity != null) {
            viewModel = ViewModelProvider(currentActivity).get(PdfViewModel::class.java)
            val pdfLocalPagePath=  pageLocalPath
            // Both a path and a non-negative index are required before the manager or view model
            // is touched.
            if (pdfLocalPagePath != null && pageIndex > -1) {

                val isPageOpen = PdfPageManager.isPageOpen(pageIndex)
                Timber.d("PdfPageFragment isPageOpen $pageIndex $isPageOpen")
                if (!isPageOpen) {
                    // The progress bar is only shown here; the observer hides it once a bitmap for
                    // this index arrives.
                    dataBinding.progressBar.visibility=View.VISIBLE
                    PdfPageManager.openPage(pageIndex)
                    viewModel.loadPdfPage(
                        currentActivity,
                        pdfLocalPagePath,
                        resources.configuration.orientation,
                        pageIndex
                    )
                }
                // Observing happens even for an already open page, so a recreated view can pick up
                // a bitmap the view model already holds.
                observePdfPageResult()
            }
        }
    }

    private fun observePdfPageResult() {
        activity?.let {ctx ->
            viewModel.pdfResults.observe(viewLifecycleOwner) {
                Timber.d( "PdfPageFragment pdfResults")
                // Each emission carries every result, so each fragment scans the whole collection
                // and ignores entries for other indices.
                for (result in it) {
                    val resultIndex= result.first
                    val resultBitmap = result.second
                    if (resultIndex == pageIndex) {
                        dataBinding.imgPdfPage.setImageBitmap(resultBitmap)
                        dataBinding.progressBar.visibility=View.GONE
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Stores the values in the arguments bundle so they survive when the framework recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(pageLocalPath: String, pageIndex: Int) =
            PdfPageFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_param_page_local_ptah", pageLocalPath )
                    putInt("arg_param_page_index", pageIndex)
                }
            }
    }
}
