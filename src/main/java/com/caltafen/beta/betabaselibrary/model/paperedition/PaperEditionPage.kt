/*
 * Wraps a single integer page id; data-class equality compares ids.
 */
package com.caltafen.beta.betabaselibrary.model.paperedition

data class PaperEditionPage(val id: Int)
