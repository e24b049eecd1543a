package com.caltafen.beta.betabaselibrary.piano

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R

import io.piano.android.api.anon.model.User

/**
 * Composer module ids of the templates that are paywalls. A ShowTemplate event from any other
 * module (a newsletter prompt, a survey) is not a paywall. The ids are a setting of the Piano
 * application, read once from R.array.pianoPaywallModuleIds.
 */
val PAYWALL_MODULE_IDS : Collection<String> by lazy {
    BetaBaseApplication.appApplicationContext.resources
        .getStringArray(R.array.pianoPaywallModuleIds)
        .toSet()
}

/**
 * Result of PianoNewService.performComposerCheckWithoutPaywallDisplay: whether Composer would
 * show a paywall for the tag, without showing it.
 */
fun interface PianoCurrentlyPaywalledCheck
{
    fun paywallCheckComplete(isPaywalled : Boolean)
}

/**
 * Result of PianoNewService.checkSignedIn: the Piano user behind the stored token, or null when
 * the look-up failed or nobody is signed in.
 */
fun interface PianoSignedInCheckCallback
{
    fun onCheckComplete(user : User?)
}
