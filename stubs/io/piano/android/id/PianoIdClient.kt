// Stand-in for the Piano ID SDK (io.piano.android.id.PianoIdClient): the sign-in client. It keeps what it is configured
// with, but no account exists behind it: nobody is ever signed in, user look-ups fail, and sign-out only ends locally.
package io.piano.android.id

import io.piano.android.id.models.PianoIdAuthResult
import io.piano.android.id.models.PianoIdException
import io.piano.android.id.models.PianoUserProfile

class PianoIdClient internal constructor(val endpoint: String, val aid: String) {
    internal var authCallback: ((PianoIdAuthResult) -> Unit)? = null
        private set
    internal var javascriptInterface: PianoIdJs? = null
        private set
    internal val oauthProviders = mutableMapOf<String, PianoIdOAuthProvider>()

    /** Sets the callback that hears about sign-ins made outside an activity-result launcher. */
    fun with(callback: (PianoIdAuthResult) -> Unit): PianoIdClient = apply { authCallback = callback }

    fun with(javascriptInterface: PianoIdJs): PianoIdClient = apply { this.javascriptInterface = javascriptInterface }

    fun with(provider: PianoIdOAuthProvider): PianoIdClient = apply { oauthProviders[provider.name.lowercase()] = provider }

    /** Starts describing a sign-in, to be launched through PianoIdAuthResultContract. */
    fun signIn(): SignInContext = SignInContext(this)

    /** Looks up the profile behind an access token. No token belongs to anyone here, so this always fails. */
    fun getUserInfo(accessToken: String, callback: (Result<PianoUserProfile>) -> Unit) {
        callback(Result.failure(PianoIdException("No user is signed in with this access token")))
    }

    /** Ends the session of this token. Nothing is held remotely, so this always succeeds. */
    fun signOut(accessToken: String, callback: (Result<Any>) -> Unit) {
        callback(Result.success(accessToken))
    }

    class SignInContext internal constructor(val client: PianoIdClient) {
        var stage: String? = null
            private set
        var isWidgetDisabled: Boolean = false
            private set

        /** The screen set of the sign-in page. */
        fun stage(stage: String?): SignInContext = apply { this.stage = stage }
    }
}
