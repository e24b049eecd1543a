/*
 * Shows an accordion row for obituaries that never expands. It uses its own layout in place of the
 * parent's. When tapped inside a FragmentActivity, it opens a full-screen dialog that hosts the
 * obituaries fragment. Binding and expansion calls inherited from the parent are ignored.
 */
package com.caltafen.beta.betabaselibrary.ui.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection
import com.caltafen.beta.betabaselibrary.ui.ObituariesFragmentMobile

class SectionAccordionObitItemViewMobile : SectionAccordionItemViewMobile {
    // The parent's constructors call init, which is this class's override.
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Does not call super, so the parent's viewBinding is never set; the no-op overrides below
     * keep the parent code that reads it from running.
     */
    override fun init(mContext: Context) {
        inflate(mContext, R.layout.section_accordion_obit_item_view_mobile, this)

        // Tapping the row opens the obituaries dialog when hosted in a FragmentActivity
        setOnClickListener {
            (mContext as? FragmentActivity)?.let {
                ObituariesDialogMobile().show(it.supportFragmentManager, "ObituariesDialog")
            }
        }
    }

    override fun bindSection(section: LocalSection?) {
        return
    }

    /**
     * Ignoring the call leaves isExpanded false and logs no section events.
     */
    override fun updateSectionExpanded(isNowExpanded: Boolean) {
        return
    }

    class ObituariesDialogMobile : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The style is set here, before the dialog is created, so the full-screen theme takes
            // effect.
            setStyle(STYLE_NORMAL, R.style.BetaFullscreenDialog)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.dialog_obituaries_mobile, container, true)

            val closeButton = rootView.findViewById<View>(R.id.obitCloseButton)
            closeButton?.setOnClickListener { _ ->
                this.dismiss()
            }

            // After recreation the fragment manager restores the child itself, so the child is
            // added only on first creation to avoid a duplicate.
            if (savedInstanceState == null) {
                childFragmentManager.beginTransaction().add(R.id.obitFragmentContainer, ObituariesFragmentMobile()).commit()
            }

            return rootView
        }
    }
}
