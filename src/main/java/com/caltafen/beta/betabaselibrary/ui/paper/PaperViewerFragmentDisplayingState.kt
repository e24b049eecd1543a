/*
 * Supplies the Displaying state's rules to the Tinder StateMachine graph of PaperViewerFragment.
 * On entry, if the pager view exists, it rebuilds the pager adapter for the state's editionDetail,
 * passes that edition to a visible section-selection child, resets the location label and
 * navigation buttons, and records the edition in the shared
 * PaperViewerFragment.lastDisplayedEdition. From here, UnloadEdition leads to NoEdition,
 * LoadEdition to Loading, and DisplayLoadedEdition re-enters Displaying.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.Event
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.SideEffect
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.State
import com.tinder.StateMachine

class PaperViewerFragmentDisplayingState(
    private val paperViewerFragment: PaperViewerFragment
) :
    (StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Displaying>) -> Unit {
    override fun invoke(
        state: StateMachine.GraphBuilder<
            State,
            Event,
            SideEffect
            >.StateDefinitionBuilder<
            State.Displaying
            >
    ) {
        with(state) {
            onEnter {
                // When the binding has no pager, entering Displaying does nothing at all, so
                // lastDisplayedEdition also keeps its previous value.
                if (paperViewerFragment.viewBinding.paperViewPager != null) {
                    paperViewerFragment.generateAdapter(lastDisplayedEdition = editionDetail)

                    val paperSectionSelectionFragment =
                        paperViewerFragment.childFragmentManager.findFragmentById(
                            R.id.paperSectionSelectionFragment
                        ) as? com.caltafen.beta.betabaselibrary.ui.paper.PaperSectionSelectionFragment
                    // The child is updated only when it is added, has a view and is visible;
                    // otherwise it is skipped here and does not receive this edition.
                    if (paperSectionSelectionFragment != null && paperSectionSelectionFragment.isAdded) {
                        if (paperSectionSelectionFragment.view != null && paperSectionSelectionFragment.isVisible)
                            paperSectionSelectionFragment.updateEdition(editionDetail)
                    }

                    // The label is set with index 0 because the adapter was just regenerated for
                    // this edition.
                    paperViewerFragment.updateLocationLabelText(0)
                    paperViewerFragment.updatePageAndSectionNavigationButtonsVisibility()
                    // This is set through the class rather than the instance, so the value is
                    // shared beyond this fragment instance.
                    PaperViewerFragment.lastDisplayedEdition = editionDetail
                }
            }
            on<Event.UnloadEdition> {
                transitionTo(
                    State.NoEdition,
                )
            }
            // Allow displayed Editions to be reloaded
            on<Event.LoadEdition> {
                transitionTo(
                    State.Loading(editionManifest = it.editionManifest),
                )
            }
            // Allow displayed Editions to be reloaded
            on<Event.DisplayLoadedEdition> {
                // Moving from Displaying to Displaying runs onEnter again, so the adapter is
                // rebuilt for the new editionDetail.
                transitionTo(
                    State.Displaying(
                        editionDetail = it.editionDetail,
                    ),
                )
            }
        }
    }
}
