// Stand-in for the Piano ID SDK (io.piano.android.id.PianoIdAuthResultContract): launches a sign-in and gives back its
// result. The stand-in has no sign-in page: every launch comes back at once as a failure, and nobody is signed in.
package io.piano.android.id

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthResult
import io.piano.android.id.models.PianoIdException

class PianoIdAuthResultContract : ActivityResultContract<PianoIdClient.SignInContext, PianoIdAuthResult?>() {

    override fun getSynchronousResult(
        context: Context,
        input: PianoIdClient.SignInContext
    ): SynchronousResult<PianoIdAuthResult?> = SynchronousResult(failure(input))

    override fun createIntent(context: Context, input: PianoIdClient.SignInContext): Intent =
        Intent(ACTION_SIGN_IN)
            .setPackage(context.packageName)
            .putExtra(EXTRA_AID, input.client.aid)
            .putExtra(EXTRA_STAGE, input.stage)

    override fun parseResult(resultCode: Int, intent: Intent?): PianoIdAuthResult? =
        if (resultCode == Activity.RESULT_CANCELED || intent == null) null
        else PianoIdAuthFailureResult(PianoIdException("Sign-in is not available"))

    private fun failure(input: PianoIdClient.SignInContext): PianoIdAuthResult =
        PianoIdAuthFailureResult(
            PianoIdException("Sign-in is not available (application ${input.client.aid}, stage ${input.stage})")
        )

    companion object {
        const val ACTION_SIGN_IN = "io.piano.android.id.SIGN_IN"
        const val EXTRA_AID = "io.piano.android.id.AID"
        const val EXTRA_STAGE = "io.piano.android.id.STAGE"
    }
}
