package com.welsarel.pdfviewer

import android.graphics.Bitmap

/** One row of the PDF page list: the page's bitmap once it is rendered, null until then. */
class PdfPage(var bitmap: Bitmap? = null)
