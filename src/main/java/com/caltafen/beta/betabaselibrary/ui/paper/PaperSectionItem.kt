/*
 * A clickable row view that shows one section's title and a rounded thumbnail and reports the
 * section's start page to a listener when tapped. Every constructor inflates the layout through
 * setup, and updateSection fills in the title, stored fields and image.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltafen.beta.betabaselibrary.databinding.LayoutPaperSectionItemBinding
import com.caltafen.beta.betabaselibrary.util.BetaImageUtils
import java.io.File
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class PaperSectionItem : ConstraintLayout {
    interface PaperSectionItemListener {
        fun onPaperSectionItemSelected(position: Int)
    }

    var paperSectionItemListener: PaperSectionItemListener? = null

    var sectionName: String? = null
        private set


    var sectionImagePath: String? = null
        private set


    var sectionStartPage: Int = 0

    private lateinit var viewBinding: LayoutPaperSectionItemBinding

    constructor(context: Context) : super(context) {
        setup(context, null)
    }

    constructor(context: Context, paperSectionItemListener: PaperSectionItemListener?) : super(context) {
        setup(context, paperSectionItemListener)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context, null)
    }

    /**
     * Inflates and attaches the layout to this view and replaces the listener with the argument,
     * which is null for the XML constructors, so the listener is then assigned through the
     * property.
     */
    private fun setup(context: Context, paperSectionItemListener: PaperSectionItemListener?) {
        viewBinding = LayoutPaperSectionItemBinding.inflate(LayoutInflater.from(context), this, true)
        this.paperSectionItemListener = paperSectionItemListener
        // The handler reads the listener and start page at tap time, so values set later by
        // updateSection or the property are used.
        this.setOnClickListener {
                this.paperSectionItemListener?.onPaperSectionItemSelected(sectionStartPage)
        }
    }

    fun updateSection(sectionName: String?, sectionImagePath: String?, sectionStartPage: Int) {
        // A null sectionName shows as "Section null".
        viewBinding.sectionListItemTitle.text = "Section $sectionName"
        this.sectionName = sectionName
        this.sectionImagePath = sectionImagePath
        this.sectionStartPage = sectionStartPage
        // With a null path the image view is not touched and keeps whatever it showed before.
        if(sectionImagePath != null) {
            val file = File(sectionImagePath)
            BetaImageUtils.load(context, file, true, RoundedCornersTransformation.CornerType.ALL)
                .centerCrop(48)
                .fit()
                .into(viewBinding.sectionListItemImage)
        }
    }
}
