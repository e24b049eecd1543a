/*
 * Wraps the Piano SDKs as static functions that decide whether to show a paywall and that keep the
 * app's sign-in state in step with Piano. Sign-in results reach handleSignInResult or the
 * initPiano auth callback, which store the access token in LocalUserPreferences, hand it to
 * Composer and broadcast "PIANO_SIGN_IN_FINISHED" locally; signOut clears that state again.
 * Paywall checks first call getPianoAppId, whose empty result means Piano is off, then either
 * judge access from the cached expiry date when offline or ask Composer for an experience, showing
 * PaywallFragment when a template carries a paywall module id. The other functions use the
 * Composer and PianoId instances that initPiano sets up.
 */
package com.caltafen.beta.betabaselibrary.piano

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.CookieManager

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.data.repositories.PianoRepository
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.ReachabilityService
import com.caltafen.beta.betabaselibrary.service.TinypassService
import com.caltafen.beta.betabaselibrary.ui.PaywallFragment
import com.caltafen.beta.betabaselibrary.ui.views.OfflineDialog
import com.google.gson.Gson

import io.piano.android.api.PianoClient
import io.piano.android.api.anon.model.Access
import io.piano.android.api.common.ApiException
import io.piano.android.composer.Composer
import io.piano.android.composer.listeners.ExperienceExecuteListener
import io.piano.android.composer.listeners.MeterListener
import io.piano.android.composer.listeners.NonSiteListener
import io.piano.android.composer.listeners.SetResponseVariableListener
import io.piano.android.composer.listeners.ShowFormListener
import io.piano.android.composer.listeners.ShowLoginListener
import io.piano.android.composer.listeners.ShowRecommendationsListener
import io.piano.android.composer.listeners.ShowTemplateListener
import io.piano.android.composer.listeners.UserSegmentListener
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdJs
import io.piano.android.id.google.GoogleOAuthProvider
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import io.piano.android.id.models.PianoIdToken

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import timber.log.Timber

/**
 * Holds no instance state: every function sits in the companion object, and shared state lives
 * only in LocalUserPreferences and the SDK singletons.
 */
class PianoNewService
{
    companion object
    {
        // A non-null token means the user signed in and null means signed out; each branch stores
        // the matching state, broadcasts isSignedIn and updates Composer's user token.
        @JvmStatic
        fun handleSignInResult(
            context : Context,
            token : PianoIdToken?
        )
        {
            // initPiano's success callback sends the same action, so receivers handle both sign-in
            // paths through one action.
            val localIntent = Intent()
            localIntent.action = "PIANO_SIGN_IN_FINISHED"
            if (token != null)
            {

                LocalUserPreferences.getSharedInstance().pianoUserToken = token.accessToken
                TinypassService.updatePianoUserAccess(context, token.accessToken)
                localIntent.putExtra("isSignedIn", true)
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent)

                Composer.getInstance().userToken(token.accessToken)
                // getUserInfo reads the token back from LocalUserPreferences, so it has to run
                // after the token is stored above, or it would fetch nothing or use the old token.
                getUserInfo()
                PianoRepository.getUserAccessList(context)

                // On sign-in the page view count and both expiry values are reset to zero, while
                // sign-out instead stamps the logout time.
                LocalUserPreferences.getSharedInstance().currentPageViewCount = 0
                LocalUserPreferences.getSharedInstance().loginExpiryTimeValue = 0
                LocalUserPreferences.getSharedInstance().logoutExpiryTimeValue = 0
            }
            else
            {
                LocalUserPreferences.getSharedInstance().pianoUserToken = null
                LocalUserPreferences.getSharedInstance().setPianoAccessExpireDate(null)
                localIntent.putExtra("isSignedIn", false)
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent)

                Composer.getInstance().userToken(null)

                LocalUserPreferences.getSharedInstance().loginExpiryTimeValue = 0
                // Stored as epoch milliseconds.
                LocalUserPreferences.getSharedInstance().logoutExpiryTimeValue =
                    System.currentTimeMillis()
            }
        }

        // Runs a Composer experience for the tag only to learn whether it would paywall and
        // reports the answer through callback without showing any UI.
        @JvmStatic
        fun performComposerCheckWithoutPaywallDisplay(
            context : Context,
            pianoTag : String,
            callback : PianoCurrentlyPaywalledCheck
        )
        {
            Timber.d("performComposerCheckWithoutPaywallDisplay")
            // An empty app id means Piano is disabled or preview mode is on, and then the callback
            // is never invoked.
            if (getPianoAppId(context).isNotEmpty())
            {
                val request = ExperienceRequest.Builder()
                    .tag(pianoTag) // tag of smart paywall
                    .debug(false) // prod mode
                    .build()

                // Of these listeners only ShowTemplateListener touches callback: it reports true
                // when the template's module id is in PAYWALL_MODULE_IDS and false otherwise, so
                // the callback runs only if a template event fires.
                val listeners = listOf(
                    ExperienceExecuteListener { (_, eventExecutionContext, experienceExecute) ->
                        // triggered when configured experience is executed
                    },
                    UserSegmentListener { (_, _, userSegment) ->
                        // triggered when configured segment is enabled
                    },
                    ShowLoginListener { (_, _, loginEvent) ->
                        // triggered when configured login URL is enabled
                    },
                    MeterListener { (_, _, meter) ->
                        // triggered when configured meter is enabled
                        """
                        [${Thread.currentThread().name}] Meter state: ${meter.state.name}
                        views = ${meter.views},
                        viewsLeft = ${meter.viewsLeft},
                        maxViews = ${meter.maxViews},
                        totalViews = ${meter.totalViews},
                        incremented = ${meter.incremented}
                    """.trimIndent()
                    },
                    ShowTemplateListener { event ->
                        // triggered when paywall is configured
                        callback.paywallCheckComplete(PAYWALL_MODULE_IDS.contains(event.eventModuleParams.moduleId))
                    },
                    ShowRecommendationsListener { event ->
                        // triggered when recommendations is configured
                    },
                    ShowFormListener { event ->
                        // triggered when forms is configured
                    },
                    SetResponseVariableListener { (_, _, setResponseVariable) ->
                        // triggered when custom response variable assigned for experience
                    },
                    NonSiteListener { (_, eventExecutionContext) ->
                        // triggered with actual metered information
                        eventExecutionContext.activeMeters
                            ?.firstOrNull()
                            ?.let { activeMeter ->
                                """
                        [${Thread.currentThread().name}] Active meter:
                        meterName = ${activeMeter.meterName},
                        views = ${activeMeter.views},
                        viewsLeft = ${activeMeter.viewsLeft},
                        maxViews = ${activeMeter.maxViews},
                        totalViews = ${activeMeter.totalViews}
                    """.trimIndent()
                            }
                            ?: "[${Thread.currentThread().name}] Active meters are null or empty!"
                    }
                )


                // A Composer exception is only logged, so on failure the caller's callback gets no
                // answer at all.
                Composer.getInstance().getExperience(
                    request = request,
                    onEventListeners = listeners,
                    onComposerException = {
                        Timber.e(it)
                        Timber.d("ONBOARDING :: onComposerException %s", it.toString())
                    }
                )
            }
        }



        // If either the view or the fragment manager is null, nothing runs and no paywall is
        // shown.
        @JvmStatic
        fun performViewCheck(
            context : Context,
            targetView : View?,
            targetFragmentManager : FragmentManager?,
            pianoTag : String
        )
        {
            if (targetView != null && targetFragmentManager != null)
            {
                performComposerCheck(context, targetView, targetFragmentManager, pianoTag)
            }
        }

        // Sets up Piano ID with the buy.piano.io endpoint, an auth-result handler, the JS
        // interface and Google sign-in, then starts Composer in production. Each getPianoAppId
        // call re-reads the resources and preview flag.
        fun initPiano(context : Context)
        {
            if (getPianoAppId(context).isNotEmpty())
            {
                PianoId.init("https://buy.piano.io", getPianoAppId(context))
                    .with { result ->
                        when (result)
                        {
                            is PianoIdAuthSuccessResult ->
                            {
                                Timber.d("Is this a new user registered? %b", result.isNewUser)

                                // A success result without an access token only logs. Unlike
                                // handleSignInResult, this path does not fetch the profile or
                                // access list and does not reset the counters.
                                result.token?.accessToken?.let { token ->
                                    Composer.getInstance().userToken(token)
                                    LocalUserPreferences.getSharedInstance().pianoUserToken = token

                                    TinypassService.updatePianoUserAccess(context, token)

                                    val localIntent = Intent()
                                    localIntent.action = "PIANO_SIGN_IN_FINISHED"
                                    localIntent.putExtra("isSignedIn", true)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent)
                                }
                            }
                            is PianoIdAuthFailureResult ->
                            {
                                Timber.e(result.exception)
                            }
                        }
                    }
                    .with(object : PianoIdJs {})
                    .with(GoogleOAuthProvider())

                // The token already stored in LocalUserPreferences is applied to Composer right
                // after init. A null value clears it, as in signOut.
                Composer.init(context, getPianoAppId(context), Composer.Endpoint.PRODUCTION)
                Composer.getInstance().userToken(LocalUserPreferences.getSharedInstance().pianoUserToken)
            }
        }

        // Fire-and-forget: launches on Dispatchers.IO in a new scope that nothing holds, so
        // callers cannot wait for or cancel the profile fetch.
        fun getUserInfo()
        {
            CoroutineScope(Dispatchers.IO).launch {
                val token = LocalUserPreferences.getSharedInstance().pianoUserToken
                // With no stored token nothing is requested. A failed result is dropped by
                // getOrNull, leaving the stored name, email and uid unchanged.
                token?.let {
                    PianoId.getInstance().getUserInfo(token) { result ->
                        result.getOrNull()?.let { profile ->
                            LocalUserPreferences.getSharedInstance().userFirstName = profile.firstName
                            LocalUserPreferences.getSharedInstance().userLastName = profile.lastName
                            LocalUserPreferences.getSharedInstance().userEmail = profile.email
                            LocalUserPreferences.getSharedInstance().uid = profile.uid
                        }
                    }
                }
            }
        }

        // Does the same steps as getUserInfo: it reads the stored token, fetches the profile and
        // copies the same four fields into LocalUserPreferences.
        fun getUserInfoAndRequestPiano()
        {
            CoroutineScope(Dispatchers.IO).launch {
                val token = LocalUserPreferences.getSharedInstance().pianoUserToken

                token?.let {
                    PianoId.getInstance().getUserInfo(token) { result ->
                        result.getOrNull()?.let { profile ->
                            LocalUserPreferences.getSharedInstance().userFirstName = profile.firstName
                            LocalUserPreferences.getSharedInstance().userLastName = profile.lastName
                            LocalUserPreferences.getSharedInstance().userEmail = profile.email
                            LocalUserPreferences.getSharedInstance().uid = profile.uid
                        }
                    }
                }
            }
        }

        // Returns the application id only when the pianoEnabled bool resource is true and preview
        // mode is off, and otherwise returns an empty string. Callers across this file treat an
        // empty string as "Piano off".
        fun getPianoAppId(context : Context) : String
        {
            try
            {
                return if (context.resources.getBoolean(R.bool.pianoEnabled) && !LocalUserPreferences.getSharedInstance().previewMode) context.getString(
                    R.string.pianoApplicationId
                ) else ""
            }
            catch (exception : NullPointerException)
            {
                Timber.e("getPianoAppId %s", exception.message)
            }
            catch (e : Exception)
            {
                Timber.e("getPianoAppId %s", e.message)
            }

            return ""
        }

        fun isPianoEnabled(context : Context) : Boolean
        {
            return getPianoAppId(context).isNotEmpty()
        }

        // Decides, in order, on a preview bypass, then an offline decision from cached access,
        // then an online Composer request that may show the paywall.
        private fun performComposerCheck(
            context : Context,
            targetView : View,
            targetFragmentManager : FragmentManager,
            pianoTag : String
        )
        {
            val isPreviewMode = LocalUserPreferences.getSharedInstance().previewMode
            // isTradMode is the negation of isTraditionalMode. With preview on and traditional on,
            // isTradMode is false, so the bypass is logged. With preview on and traditional off,
            // the else-if runs, but getPianoAppId returns empty in preview mode, so nothing
            // happens either way.
            val isTradMode = !LocalUserPreferences.getSharedInstance().isTraditionalMode

            if (isPreviewMode && !isTradMode)
            {
                Timber.i("Bypassing paywall - in preview mode")
            }
            else if (getPianoAppId(context).isNotEmpty())
            {
                // Offline, unexpired cached access means no paywall; otherwise showPaywall runs
                // and, still offline, shows the OfflineDialog. The return stops any Composer
                // request from starting without a network.
                if (!ReachabilityService.getInstance().isOnline)
                {
                    if (!checkSignedInOffline())
                    {
                        showPaywall(targetView, targetFragmentManager, pianoTag)
                    }

                    return
                }

                // Sends the app's package name as a custom variable, wrapped in a one-item list.
                val request = ExperienceRequest.Builder()
                    .tag(pianoTag) // tag of smart paywall
                    .debug(false) // prod mode
                    .customVariables(mapOf("package" to listOf(context.packageName)))
                    .build()

                Timber.d("PianoNewService:: ExperienceRequest ${Gson().toJson(request)}")

                // Only template events are acted on; a template whose module id is not in
                // PAYWALL_MODULE_IDS leaves the screen as it is.
                val eventListeners = listOf(
                    ShowTemplateListener {
                        Timber.d("PianoNewService:: ${ShowTemplateListener::class.java.simpleName}")
                        if (PAYWALL_MODULE_IDS.contains(it.eventModuleParams.moduleId))
                        {
                            showPaywall(targetView, targetFragmentManager, pianoTag)
                        }
                    }
                )

                Composer.getInstance().getExperience(
                    request = request,
                    onEventListeners = eventListeners,
                    onComposerException = {
                        Timber.e(it)
                        Timber.d("PianoNewService:: ComposerException ${it.message}")
                        showComposerError(context as? Activity)
                    }
                )
            }
        }

        // Shows the subscription error only while the activity is alive, because building a dialog
        // on a finishing or destroyed activity is skipped. The dialog cannot be cancelled, so only
        // its Ok button closes it.
        private fun showComposerError(context : Activity?)
        {
            context?.let {
                val contextRef = WeakReference(context).get()
                contextRef?.let {
                    if (!contextRef.isFinishing && !contextRef.isDestroyed)
                    {
                        AlertDialog.Builder(contextRef)
                            .setMessage(contextRef.getString(R.string.pianoSubscriptionError))
                            .setPositiveButton("Ok", null)
                            .setCancelable(false)
                            .create()
                            .show()
                    }
                }
            }
        }

        // Online, it opens PaywallFragment for the tag. Offline, the lambda given to OfflineDialog
        // calls showPaywall again, which re-checks reachability, so the dialog comes back for as
        // long as the device stays offline.
        fun showPaywall(
            targetView : View,
            targetFragmentManager : FragmentManager,
            pianoTag : String
        )
        {

            Timber.d("PianoNewService:: showPaywall")
            if (ReachabilityService.getInstance().isOnline)
            {
                PaywallFragment.show(
                    targetView,
                    targetFragmentManager,
                    pianoTag,
                    false,
                    null
                )
            }
            else
            {
                OfflineDialog.show(targetFragmentManager)
                {
                    showPaywall(
                        targetView,
                        targetFragmentManager,
                        pianoTag
                    )
                }
            }
        }

        // Logs "login" when isSignIn is true and "sign_up" otherwise, adding the caller-supplied
        // "from" and system "Piano" to the session parameters.
        fun trackSignUpOrLogin(isSignIn : Boolean, from : String)
        {
            val params = FirebaseAnalyticsService.getSessionGroup()
            params.putString("from", from)
            params.putString("system", "Piano")
            FirebaseAnalyticsService.logEvent(
                if (isSignIn) "login" else "sign_up",
                params
            )
        }

        fun signOut()
        {
            // The token is read before the local data is cleared below, so PianoId's sign-out
            // receives the value held before clearUserData. With no token, the literal "tmp" is
            // sent.
            val accessToken = LocalUserPreferences.getSharedInstance().pianoUserToken

            Composer.getInstance().clearStoredData()
            Composer.getInstance().userToken(null)
            // Clears all WebView cookies; with a null callback the removal finishes asynchronously
            // and is not awaited.
            CookieManager.getInstance().removeAllCookies(null)

            Timber.d("PianoNewService:: signOut")
            LocalUserPreferences.getSharedInstance().setPianoAccessExpireDate(null)
            LocalUserPreferences.getSharedInstance().clearUserData()
            LocalUserPreferences.getSharedInstance().loginExpiryTimeValue = 0
            LocalUserPreferences.getSharedInstance().logoutExpiryTimeValue = System.currentTimeMillis()
            LocalUserPreferences.getSharedInstance().SetIsComposeFirstTimeRequest(false)

            // The sign-out result is read but not acted on, so a failed server sign-out still
            // leaves the local state cleared.
            PianoId.getInstance().signOut(accessToken ?: "tmp") { result ->
                result.isSuccess
                result.exceptionOrNull()
            }
        }

        // Runs the access check on a new raw thread, so callback runs on that background thread,
        // not on the main thread.
        fun checkSignedIn(
            context : Context,
            callback : PianoSignedInCheckCallback
        )
        {
            Thread {
                try
                {
                    val userProvider = getPianoClient(context).anonUserApi
                    // The indexing syntax calls the anon user API's get operator with the app id,
                    // the stored token and two nulls.
                    val response = userProvider[
                        getPianoAppId(context),
                        LocalUserPreferences.getSharedInstance().pianoUserToken,
                        null,
                        null
                    ]
                    callback.onCheckComplete(response)
                }
                catch (exception : ApiException)
                {
                    exception.printStackTrace()
                    callback.onCheckComplete(null)
                }
            }.start()
        }

        // Gives offline access only with a stored token and an expiry date later than now. For
        // example, a token with an expiry of tomorrow gives true, while a null or past expiry, or
        // no token, gives false.
        fun checkSignedInOffline() : Boolean
        {
            val expirationDate = LocalUserPreferences.getSharedInstance().pianoAccessExpireDate
            return (LocalUserPreferences.getSharedInstance().pianoUserToken != null
                && expirationDate != null && expirationDate.isAfter(DateTime.now()))
        }

        fun isUserLoggedIn() : Boolean
        {
            // Only checks that a token is stored; it does not check whether the token has expired
            // or grants access.
            return LocalUserPreferences.getSharedInstance().pianoUserToken != null
        }

        // Without a hard paywall everyone has access. With one, the user needs a stored token and
        // pianoUserGranted equal to true, so a null grant counts as no access.
        fun isUserHaveAccess() : Boolean
        {
            return if (!LocalUserPreferences.getSharedInstance().isHardPaywall) true else LocalUserPreferences.getSharedInstance().pianoUserToken != null && LocalUserPreferences.getSharedInstance().pianoUserGranted == true
        }

        // Builds a new client on every call, using the current app id, which is empty while Piano
        // is disabled.
        private fun getPianoClient(context : Context) : PianoClient
        {
            return PianoClient(context, getPianoAppId(context), false)
        }

        // region api requests
        fun getUserAccessListRemote(context : Context) : List<Access>?
        {
            // The access list comes back directly, so this blocks the calling thread until the
            // request ends. It passes 0, 10 and true with the stored token and leaves the other
            // options null; an ApiException is printed and yields null.
            try
            {
                val accessProvider = getPianoClient(context).accessApi
                return accessProvider.list(
                    getPianoAppId(context),
                    0,
                    10,
                    true,
                    null,
                    null,
                    null,
                    null,
                    null,
                    LocalUserPreferences.getSharedInstance().pianoUserToken,
                    null,
                    null
                )
            }
            catch (exception : ApiException)
            {
                exception.printStackTrace()
            }

            return null
        }

        //endregion
    }
}
