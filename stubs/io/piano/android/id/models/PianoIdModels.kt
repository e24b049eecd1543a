// Stand-in for the Piano ID SDK models (io.piano.android.id.models): tokens, sign-in results, profile, errors.
package io.piano.android.id.models

class PianoIdToken(val accessToken: String, val refreshToken: String = "", val expiresInTimestamp: Long = 0L)

sealed class PianoIdAuthResult

class PianoIdAuthSuccessResult(val token: PianoIdToken?, val isNewUser: Boolean) : PianoIdAuthResult()

class PianoIdAuthFailureResult(val exception: PianoIdException) : PianoIdAuthResult()

class PianoIdException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class PianoUserProfile(
    val email: String,
    val uid: String,
    val firstName: String?,
    val lastName: String?
)
