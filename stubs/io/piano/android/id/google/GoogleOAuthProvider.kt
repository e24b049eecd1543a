// Stand-in for the Piano ID SDK's Google provider (io.piano.android.id.google.GoogleOAuthProvider).
package io.piano.android.id.google

import io.piano.android.id.PianoIdOAuthProvider

class GoogleOAuthProvider : PianoIdOAuthProvider {
    override val name: String = "google"
}
