/*
 * Shows an edition as a card list for its first section plus an accordion of all sections, and
 * sets two layout guidelines from the screen height. onCreateView creates viewBinding, and
 * onViewCreated then installs the card adapter before the first bindEdition call, so that call
 * finds an adapter to fill. bindEdition is public and can be called again later to refresh the
 * same views. Guideline heights are set once, then the accordion guideline is pushed down after
 * the first layout pass.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.Context
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.caltafen.beta.betabaselibrary.AppNavListener
import com.caltafen.beta.betabaselibrary.databinding.FragmentSectionNavigationMobileBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.EditionManager
import com.caltafen.beta.betabaselibrary.ui.util.GuideCalculator

import timber.log.Timber

class SectionNavigationFragmentMobile : Fragment() {

	private lateinit var viewBinding: FragmentSectionNavigationMobileBinding

	private var appNavListener: AppNavListener? = null

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?): View? {
		viewBinding = FragmentSectionNavigationMobileBinding.inflate(inflater, container, false)
		return viewBinding.root
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// Stays null when the host context does not implement AppNavListener, because the safe
		// cast never throws.
		appNavListener = context as? AppNavListener
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		viewBinding.firstSectionRecyclerView.adapter = SectionArticleCardsAdapter()
		bindEdition(EditionManager.getInstance().currentLocalEdition)

		// Setting up core layout guides and touch zones.
		val pxHeightMobileCard = (GuideCalculator.HEIGHT * CARD_SCREEN_HEIGHT_RATIO).toInt()
		val pxHeightMinimumForAction = pxHeightMobileCard + viewBinding.headerSpacer.layoutParams.height

		viewBinding.guidelineFirstSectionBottom.setGuidelineBegin(pxHeightMinimumForAction)
		viewBinding.guidelineSectionAccordionBottom.setGuidelineBegin(pxHeightMinimumForAction)
		view.post {
			// Runs after layout so the accordion view has been measured.
			TransitionManager.beginDelayedTransition(view as ViewGroup)
			if (viewBinding.sectionAccordionView != null) {
				viewBinding.guidelineSectionAccordionBottom.setGuidelineBegin(viewBinding.sectionAccordionView.height + pxHeightMinimumForAction)
			}
		}
		// Hands the accordion the separate outside-touch view as its externalCloseAllTouchZone.
		viewBinding.sectionAccordionView.externalCloseAllTouchZone = viewBinding.sectionAccordionViewOutsideTouchZone
	}

	/**
	 * Syncs the views with the edition data.
	 */
	fun bindEdition(editionData: LocalEdition?) {
		try {
			// Returns without touching any view while the fragment is not attached to its host.
			if (!isAdded) {
				return
			}
			// Only sections[0] feeds the card list and title; a null or empty edition skips both
			// but still reaches the accordion below.
			if (editionData != null && editionData.sections.size > 0) {
				val firstSectionData = editionData.sections[0]
				if (firstSectionData != null) {
					(viewBinding.firstSectionRecyclerView?.adapter as? SectionArticleCardsAdapter)
							?.bindToSection(firstSectionData)
					viewBinding.editionTitle?.text = editionData.getTitle()
				}
			}
			viewBinding.sectionAccordionView?.bindEdition(editionData)

			// Run the Piano check for the slide view
			val activity = activity
			if (activity != null) {
				// Runs on every bind while an activity is present, passing the inner container,
				// this fragment's child manager and the "slideview" tag.
				PianoNewService.performViewCheck(
						activity,
						viewBinding.sectionNavInnerFragmentContainer,
						childFragmentManager,
						"slideview")
			}
		} catch (illegalStateException: IllegalStateException) {
			Timber.e("bindEdition " + illegalStateException.message)
		} catch (ex: Exception) {
			Timber.e("bindEdition " + ex.message)
		}
	}

	companion object {

		// Share of the screen height taken by the first section's cards.
		private const val CARD_SCREEN_HEIGHT_RATIO = 0.75f

		/**
		 * Creates a new instance of this fragment.
		 *
		 * @return A new instance of fragment SectionNavigationFragmentMobile.
		 */
		fun newInstance(): SectionNavigationFragmentMobile {
			return SectionNavigationFragmentMobile()
		}
	}

}
