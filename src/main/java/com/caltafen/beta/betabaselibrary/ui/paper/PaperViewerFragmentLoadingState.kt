/*
 * Supplies the Loading state's rules: on entry it asks PaperCoordinator to load the manifest's
 * edition, and its only exit is DisplayLoadedEdition, which moves to Displaying. As an object it
 * keeps no state of its own.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import com.caltafen.beta.betabaselibrary.service.paper.PaperCoordinator
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.Event
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.SideEffect
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.State
import com.tinder.StateMachine

object PaperViewerFragmentLoadingState :
    (StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.Loading>) -> Unit {
    override fun invoke(
        state: StateMachine.GraphBuilder<
            State,
            Event,
            SideEffect
            >.StateDefinitionBuilder<
            State.Loading
            >
    ) {
        with(state) {
            onEnter {
                // The load is not awaited here, so leaving Loading depends on a
                // DisplayLoadedEdition event arriving later.
                PaperCoordinator.loadEdition(editionManifest, false)
            }
            on<Event.DisplayLoadedEdition> {
                transitionTo(
                    State.Displaying(
                        editionDetail = it.editionDetail,
                    ),
                )
            }
        }
    }
}
