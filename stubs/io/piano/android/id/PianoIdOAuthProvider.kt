// Stand-in for the Piano ID SDK (io.piano.android.id.PianoIdOAuthProvider): a social sign-in provider offered on the
// sign-in page, known by its name.
package io.piano.android.id

interface PianoIdOAuthProvider {
    val name: String
}
