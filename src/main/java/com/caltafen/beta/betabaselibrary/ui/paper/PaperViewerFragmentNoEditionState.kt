/*
 * Supplies the NoEdition state's rules, which have no entry action. LoadEdition moves to Loading
 * with the event's manifest, and DisplayLoadedEdition moves straight to Displaying. UnloadEdition
 * has no transition defined here.
 */
package com.caltafen.beta.betabaselibrary.ui.paper

import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.Event
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.SideEffect
import com.caltafen.beta.betabaselibrary.ui.paper.PaperViewerFragment.State
import com.tinder.StateMachine

object PaperViewerFragmentNoEditionState :
    (StateMachine.GraphBuilder<State, Event, SideEffect>.StateDefinitionBuilder<State.NoEdition>) -> Unit {
    override fun invoke(
        state: StateMachine.GraphBuilder<
            State,
            Event,
            SideEffect
            >.StateDefinitionBuilder<
            State.NoEdition
            >
    ) {
        with(state) {
            on<Event.LoadEdition> {
                transitionTo(
                    State.Loading(editionManifest = it.editionManifest),
                )
            }
            on<Event.DisplayLoadedEdition> {
                // This lets an already loaded edition be shown without first passing through
                // Loading.
                transitionTo(
                    State.Displaying(
                        editionDetail = it.editionDetail,
                    ),
                )
            }
        }
    }
}
