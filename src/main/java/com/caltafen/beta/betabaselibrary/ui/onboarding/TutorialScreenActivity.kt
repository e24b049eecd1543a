/*
 * Runs a one-way onboarding flow in a ViewPager2 that the user cannot swipe, so pages change only
 * through goToNextPage. Most pages are generic fragments that inflate a layout id, and one page is
 * OnboardingTOSFragment. The public methods that take a View match the signature used for layout
 * click handlers and drive navigation. Enabling notifications may go through the permission
 * prompt, then a settings dialog, then the app settings screen; each granted path ends in
 * saveAndMoveToNextPage. Piano sign-in success and the last page both end in finishOnboarding.
 */
package com.caltafen.beta.betabaselibrary.ui.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.ActivityTutorialScreenBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.urbanairship.UAirship
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdAuthResultContract
import io.piano.android.id.PianoIdClient
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import timber.log.Timber

class TutorialScreenActivity : AppCompatActivity() {

    private lateinit var viewBinding : ActivityTutorialScreenBinding

    /**
     * Registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. On grant it enables Airship user notifications and
     * advances with both preferences on. On denial it shows the settings dialog instead, leaving
     * the user on the notifications page.
     */
    val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            UAirship.shared().pushManager.userNotificationsEnabled = true
            saveAndMoveToNextPage()
        } else {
            showSettingsGuidanceDialog()
        }
    }

    /**
     * The result code is ignored and only the current permission state decides. If the permission
     * is still not granted, nothing happens and the user stays on the page.
     */
    val openSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Runs when the user returns from the app settings screen
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            UAirship.shared().pushManager.userNotificationsEnabled = true
            saveAndMoveToNextPage()
        }
    }

    /**
     * Assigned in onCreate, which runs before any button can call signInPressed.
     */
    private lateinit var loginResultLauncher: ActivityResultLauncher<PianoIdClient.SignInContext>

    /**
     * Debounce flag for enableNotificationsPressed; the handler clears it 500 ms after each
     * accepted click.
     */
    private var isButtonClicked = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Keeps the layout id in the arguments bundle rather than a field, so the fragment still knows
     * its layout when the framework recreates it from its arguments.
     */
    class TutorialFragment : Fragment() {
        companion object {
            fun create(@LayoutRes layoutId: Int): TutorialFragment {
                val fragment = TutorialFragment()
                val args = Bundle()
                args.putInt("layoutId", layoutId)
                fragment.arguments = args
                return fragment
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // requireArguments throws if the fragment was built without create().
            val layoutId = requireArguments().getInt("layoutId")
            return inflater.inflate(layoutId, container, false)
        }
    }

    class OnboardingInstructionsAdapter(private val fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Re-checked on every call, so the page count follows the current Piano setting: 7 pages
         * with Piano, 6 without.
         */
        override fun getItemCount(): Int {
            val isPiano = PianoNewService.isPianoEnabled(fragmentActivity)
            return if (isPiano) 7 else 6
        }

        override fun createFragment(position: Int): Fragment {
            val isPiano = PianoNewService.isPianoEnabled(fragmentActivity)

            // Worked example: with Piano, position 5 is the Piano info page and position 6 falls
            // to else (instructions5), which is last. Without Piano, position 5 is instructions5
            // and is last.
            return when (position) {
                0 -> TutorialFragment.create(R.layout.activity_onboarding_instructions2_traditional)
                1 -> TutorialFragment.create(R.layout.activity_onboarding_instructions3_traditional)
                2 -> TutorialFragment.create(R.layout.activity_onboarding_instructions4_traditional)
                3 -> TutorialFragment.create(R.layout.activity_onboarding_notifications)
                4 -> OnboardingTOSFragment()
                5 -> {
                    if (isPiano) {
                        TutorialFragment.create(R.layout.activity_onboarding_piano_info)
                    } else {
                        TutorialFragment.create(R.layout.activity_onboarding_instructions5_traditional)
                    }
                }
                else -> TutorialFragment.create(R.layout.activity_onboarding_instructions5_traditional)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTutorialScreenBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Swiping is off so that the permission and sign-in steps cannot be bypassed by dragging.
        viewBinding.onboardingViewPager.isUserInputEnabled = false // Prevent swiping
        viewBinding.onboardingViewPager.offscreenPageLimit = 1 // Cache adjacent pages
        viewBinding.onboardingViewPager.adapter = OnboardingInstructionsAdapter(this)

        // A success with a token stores the current time as the login expiry value and ends
        // onboarding. A success with a null token does nothing. A failure is only logged, and the
        // user stays on the current page.
        loginResultLauncher = registerForActivityResult(PianoIdAuthResultContract()) { authResult: PianoIdAuthResult? ->
            when (authResult) {
                is PianoIdAuthSuccessResult -> {
                    authResult.token?.let { token ->
                        PianoNewService.handleSignInResult(this, token)
                        // After success, finish the onboarding process
                        LocalUserPreferences.getSharedInstance().setLoginExpiryTimeValue(System.currentTimeMillis())
                        finishOnboarding()
                    }
                }
                is PianoIdAuthFailureResult -> {
                    Timber.w(authResult.exception, "TutorialScreenActivity:: sign in failed")
                }
                null -> {
                }
            }
        }
    }

    override fun onBackPressed() {
        // Do nothing to disable the back button
    }

    // Moves to the next page, or finishes onboarding on the last one
    fun goToNextPage() {
        // With 7 pages and currentItem 6, 6 == 7 - 1, so onboarding finishes. If the adapter were
        // null, itemCount is 0, the test compares against -1 and never matches, so the pager is
        // asked to advance.
        val currentPosition = viewBinding.onboardingViewPager.currentItem
        val itemCount = viewBinding.onboardingViewPager.adapter?.itemCount ?: 0
        if (currentPosition == itemCount - 1) {
            // If it's the last page, finish onboarding
            finishOnboarding()
        } else {
            // Otherwise, move to the next page
            viewBinding.onboardingViewPager.currentItem = viewBinding.onboardingViewPager.currentItem + 1
        }
    }

    fun nextPage(view: View) {
        goToNextPage()
    }

    /**
     * Sets the done flag and initializes Piano with the application context. It then finishes this
     * activity before handing off to manual startup with this activity as context.
     */
    private fun finishOnboarding() {
        LocalUserPreferences.getSharedInstance().setHasDoneOnboarding(true)
        PianoNewService.initPiano(applicationContext)
        finish()
        BetaBaseApplication.manualStartup(this)
    }

    fun enableNotificationsPressed(view: View) {
        // Rapid double taps within 500 ms are dropped, so the permission request cannot be
        // launched twice.
        if (isButtonClicked) {
            return // If the button was already clicked recently, do nothing.
        }
        isButtonClicked = true
        handler.postDelayed({
            isButtonClicked = false
        }, 500)

        // Above S_V2 means Android 13 or later, where POST_NOTIFICATIONS is a runtime permission.
        // On earlier versions no prompt is needed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // If already granted, enable notifications.
                UAirship.shared().pushManager.userNotificationsEnabled = true
                saveAndMoveToNextPage()
            } else {
                // If denied or first-time user, launch the permission request dialog.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            // For older versions, just enable notifications.
            UAirship.shared().pushManager.userNotificationsEnabled = true
            saveAndMoveToNextPage()
        }
    }

    /**
     * Turns both notification preferences off and advances without changing the Airship push
     * setting.
     */
    fun skipNotificationsPressed(view: View) {
        LocalUserPreferences.getSharedInstance().setEditionNotify(false)
        LocalUserPreferences.getSharedInstance().setBreakingNewsNotify(false)
        goToNextPage()
    }

    /**
     * Only records the tracking event; it neither navigates nor launches any sign-up flow.
     */
    fun signupPressed(view: View) {
        PianoNewService.trackSignUpOrLogin(false, "tutorial")
    }

    fun signInPressed(view: View) {
        PianoNewService.trackSignUpOrLogin(true, "tutorial")
        // Builds the Piano sign-in context with a fixed stage value and hands it to the launcher
        // registered in onCreate.
        val context = PianoId.getInstance().signIn().stage("android-device")
        loginResultLauncher.launch(context)
    }

    /**
     * Shared by every grant path. Both preferences are switched on before advancing, so the next
     * page sees them already saved.
     */
    private fun saveAndMoveToNextPage() {
        // Set defaults to true
        LocalUserPreferences.getSharedInstance().setEditionNotify(true)
        LocalUserPreferences.getSharedInstance().setBreakingNewsNotify(true)
        goToNextPage()
    }

    private fun showSettingsGuidanceDialog() {
        // Not cancelable, so the user must pick a button. "No Thanks" only dismisses the dialog
        // and leaves the user on the notifications page, where skip remains available.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("Permission Required")
            .setMessage("Notifications are disabled. Please go to device app settings to enable them.")
            .setPositiveButton("Go to Settings") { dialog, _ ->
                dialog.dismiss()
                // This intent will open the app's settings page
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A package URI with this app's name makes the settings intent open this app's
                    // details page.
                    data = Uri.fromParts("package", packageName, null)
                }
                openSettingsLauncher.launch(intent)
            }
            .setNegativeButton("No Thanks") { dialog, _ ->
                // The user has chosen to skip enabling notifications
                dialog.dismiss()
            }
            .show()
    }
}
