package com.caltafen.beta.betabaselibrary.ui.paper

import android.content.Context
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.caltafen.beta.betabaselibrary.databinding.FragmentPaperSectionSelectorBinding
import com.caltafen.beta.betabaselibrary.model.paperedition.PaperEditionDetail
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService

class PaperSectionSelectionFragment : Fragment() {
    private lateinit var viewBinding: FragmentPaperSectionSelectorBinding
    /**
     * Starts true so that the updateExpanded(false) call in onViewCreated sees a change and
     * collapses the view; starting false would skip the layout and leave the section list visible.
     */
    var isExpanded: Boolean = true

    var listener : PaperSectionItem.PaperSectionItemListener? = null
    var paperEditionDetail: PaperEditionDetail? = null

    companion object {
        fun newInstance(editionDetail: PaperEditionDetail) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentPaperSectionSelectorBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires viewBinding, so this only works once onCreateView has run.
        updateExpanded(false)

        // The return value is read after any collapse, so it is always false here. The touch is
        // never consumed and still reaches the views beneath.
        view.setOnTouchListener { _, _ ->
            if (isExpanded) {
                // If we're currently expanded, collapse us and tell the parent to carry on without
                // us (well, without our help, anyway).
                TransitionManager.beginDelayedTransition(view as ViewGroup?)
                updateExpanded(false)
            }
            isExpanded
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only take the parent as our listener if it is compatible.
        (parentFragment as? PaperSectionItem.PaperSectionItemListener)?.also { listener = it }
    }

    /**
     * Does nothing when the state is unchanged. Because viewBinding is lateinit, calling this
     * before onCreateView throws.
     */
    fun updateExpanded(expanded : Boolean) {
        if (isExpanded != expanded) {
            // Toggle whether or not we're expanded, and handle the layout.
            isExpanded = expanded

            viewBinding.sectionList.visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE

            (view as? ConstraintLayout)?.also { container ->
                ConstraintSet().also { set ->
                    set.clone(container)

                    // When expanded, the background's start is pinned to the guideline's end. When
                    // collapsed, it is pinned to the parent's end.
                    set.connect(viewBinding.sectionSelectorBackground.id, ConstraintSet.START,
                        if (isExpanded) viewBinding.pssGuidelines.sectionNavExpandedStart.id else ConstraintSet.PARENT_ID,
                        ConstraintSet.END)

                    // The set was cloned from the container first, so only this one connection
                    // changes.
                    set.applyTo(container)
                }
            }

            // Just update ourself with what we've already got here if we're being shown.
            if (isExpanded) paperEditionDetail?.also { edition -> updateEdition(edition) }

            // Log the toggle state.
            FirebaseAnalyticsService.logEvent(
                    if (isExpanded) "section_opened" else "section_closed",
                    Bundle().also { bundle ->
                        bundle.putAll(FirebaseAnalyticsService.getEditionGroup())
                        // Bundle.putAll replaces existing keys, so on a key clash the later group
                        // wins.
                        bundle.putAll(FirebaseAnalyticsService.getSectionGroup())
                        bundle.putAll(FirebaseAnalyticsService.getSessionGroup())
                    })
        }
    }

    /**
     * Update our list of sections to match the provided current edition.
     */
    fun updateEdition(edition: PaperEditionDetail) {
        // Store our current edition in case we need to update later.
        paperEditionDetail = edition

        // Update ourselves.
        activity?.also { context ->
            viewBinding.sectionList.adapter = PaperSectionAdapter(context, edition, listener)
        }
    }

    /**
     * An adapter for providing the list of paper sections.
     */
    class PaperSectionAdapter(val context: Context, val edition: PaperEditionDetail, val listener: PaperSectionItem.PaperSectionItemListener?)
        : RecyclerView.Adapter<PaperSectionViewHolder>() {

        /**
         * Each holder gets a fresh PaperSectionItem that uses the listener captured when this
         * adapter was built.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                = PaperSectionViewHolder(context, listener)

        override fun onBindViewHolder(holder: PaperSectionViewHolder, position: Int) {
            // Get the starting page for the section we're working with.
            edition.sectionLetters.also {
                // Letters and page numbers are parallel lists indexed by position. A row is
                // updated only when both lists have an entry there.
                if (!it.isNullOrEmpty() && position < it.size) {
                    val sectionLetter = it[position]
                    // This is null when no image has this letter. If several match, the first one
                    // is used.
                    val imagePath = edition.sectionImages.firstOrNull { image -> image.sectionLetter == sectionLetter }?.path

                    edition.sectionPageNumbers.also { pages ->
                        if (!pages.isNullOrEmpty() && position < pages.size)
                            (holder.itemView as? PaperSectionItem)?.updateSection(sectionLetter, imagePath, pages[position])
                    }
                }
            }
        }

        /**
         * The count follows sectionLetters only, even if sectionPageNumbers is shorter.
         */
        override fun getItemCount() = edition.sectionLetters.size
    }

    class PaperSectionViewHolder(val context: Context, val listener: PaperSectionItem.PaperSectionItemListener?)
        : RecyclerView.ViewHolder(PaperSectionItem(context, listener))
}
