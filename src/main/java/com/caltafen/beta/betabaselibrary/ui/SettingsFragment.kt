/*
 * Builds the settings screen, which has a device-preferences tab and an account tab, plus a hidden
 * debug menu. Tab changes swap pages in R.id.settings_container through the fragment manager that
 * holds this fragment. The account tab shows AccountFragment or NoAccountFragment, depending on
 * PianoNewService.checkSignedInOffline(). A local broadcast receiver, registered in onViewCreated
 * and removed in onDestroyView, picks that page again when a profile arrives. A Firebase event is
 * logged when the view is created, and another, with the time since onResume, on each pause.
 */
package com.caltafen.beta.betabaselibrary.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.piano.PianoNewService
import com.caltafen.beta.betabaselibrary.service.FirebaseAnalyticsService
import com.caltafen.beta.betabaselibrary.service.GoogleAnalyticsService
import com.caltafen.beta.betabaselibrary.service.api.APIClientManager
import com.caltafen.beta.betabaselibrary.service.api.AccountApiClient
import com.caltafen.beta.betabaselibrary.service.api.AuthApiClient
import com.caltafen.beta.betabaselibrary.ui.settings.AccountFragment
import com.caltafen.beta.betabaselibrary.ui.settings.NoAccountFragment
import com.caltafen.beta.betabaselibrary.ui.settings.PreferencesFragment
import com.caltafen.beta.betabaselibrary.ui.settings.StoryCreatorSignInDialog
import com.urbanairship.UAirship

import info.hoang8f.android.segmented.SegmentedGroup

import java.util.Timer
import java.util.TimerTask

class SettingsFragment : Fragment() {
	/**
	 * Created fresh in onViewCreated; the preferences page is reused by tab switches, while the
	 * receiver uses the other two instances.
	 */
	var preferencesFragment: PreferencesFragment? = null
	var accountFragment: AccountFragment? = null
	var noAccountFragment: NoAccountFragment? = null
	/**
	 * Set in onResume and read in onPause to compute the duration logged with the close event.
	 */
	private var mStartTime: Long = 0
	private val SETTINGS_OPENED = "settings_opened"
	private val SETTINGS_CLOSED = "settings_closed"
	/**
	 * Replaced on each onResume and cancelled in onPause.
	 */
	var timer: Timer? = null
	/**
	 * Kept so onDestroyView can unregister the same instance it registered.
	 */
	private var profileReceiver: BroadcastReceiver? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.settings_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		preferencesFragment = PreferencesFragment()
		accountFragment = AccountFragment()
		noAccountFragment = NoAccountFragment()
		if (preferencesFragment != null) {
			// Adds the preferences page as the first page; commit() is asynchronous, so the page
			// appears after the transaction runs.
			val tft = this.fragmentManager?.beginTransaction()
			tft?.add(R.id.settings_container, preferencesFragment!!)?.commit()
		}
		// The non-null assertions make the screen crash at once if the layout lacks these views.
		val segmentedGroup = view.findViewById<SegmentedGroup>(R.id.settings_segment_group)!!
		segmentedGroup.setTintColor(BetaBaseApplication.getAppConfig().brandColor, Color.WHITE)
		val deviceTab = view.findViewById<RadioButton>(R.id.section_segment_group_1)!!
		// The listener fires for both check and uncheck, so only the newly checked tab performs a
		// replace.
		deviceTab.setOnCheckedChangeListener { compoundButton, isChecked ->
			if (isChecked) {
				val fragmentManager = fragmentManager
				if (fragmentManager != null && preferencesFragment != null) {
					fragmentManager.beginTransaction().replace(R.id.settings_container, preferencesFragment!!).commit()
				}
			}
		}
		val accountTab = view.findViewById<RadioButton>(R.id.section_segment_group_2)!!
		accountTab.setOnCheckedChangeListener { compoundButton, isChecked ->
			if (isChecked) {
				// Checks the sign-in state again on every selection of the account tab, rather
				// than reusing an earlier result.
				switchToAccountFragment(PianoNewService.checkSignedInOffline())
			}
		}
		val tenantID = APIClientManager.getSharedInstance().webServiceConfig.tenantID
		// For this tenant ID, the tab control is hidden, so only the preferences page added above
		// stays reachable.
		if (tenantID == "WDRB") {
			segmentedGroup.visibility = View.GONE
		}
		profileReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				val fragmentManager = fragmentManager
				if (fragmentManager != null) {
					// Acts only while the preferences page is not added, which means the account
					// side is showing. For example, a profile arriving while NoAccountFragment is
					// shown, with the user now signed in offline, replaces it with
					// accountFragment.
					if (preferencesFragment != null && !preferencesFragment!!.isAdded) {
						if (PianoNewService.checkSignedInOffline()) {
							val fragmentTransaction = fragmentManager.beginTransaction()
							fragmentTransaction.replace(R.id.settings_container, accountFragment!!).commit()
						} else {
							fragmentManager.beginTransaction().replace(R.id.settings_container, noAccountFragment!!).commit()
						}
					}
				}
			}
		}
		// Listens only for in-app broadcasts with the "USER_PROFILE_RETRIEVED" action.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(profileReceiver!!, IntentFilter("USER_PROFILE_RETRIEVED"))
		val version_info = view.findViewById<TextView>(R.id.version_info)!!
		version_info.text = getVersionInfoString()
		version_info.setOnClickListener {
			val isLoggedIn = AuthApiClient.getSharedInstance().isLoggedIn()
			AlertDialog.Builder(it.context)
					.setTitle("Debug Options")
					.setItems(arrayOf(if (isLoggedIn) "Logout" else "Story Creator Login", "Share Stats")) { dialog, which ->
						when (which) {
							0 -> if (AuthApiClient.getSharedInstance().isLoggedIn()) {
								val apiClient = AccountApiClient.getSharedInstance()
								apiClient.logout()
							} else {
								showLogin()
							}
							1 -> shareStats()

						}
					}
					.setCancelable(true)
					.setNegativeButton("Close") { dialog, which -> }
					.show()
		}
		trackSettingsNavigationEvent(SETTINGS_OPENED, null)
	}

	/**
	 * Creates new page instances on each call instead of reusing the fields.
	 */
	fun switchToAccountFragment(isSignedIn: Boolean) {
		val fragmentManager = fragmentManager
		if (fragmentManager != null) {

			if (isSignedIn) {
				fragmentManager.beginTransaction().replace(R.id.settings_container, AccountFragment()).commit()
			} else {
				fragmentManager.beginTransaction().replace(R.id.settings_container, NoAccountFragment()).commit()
			}
		}
	}

	private fun showLogin() {
		val fragmentManager = fragmentManager
		if (fragmentManager != null) {
			val storyCreatorSignInDialog = StoryCreatorSignInDialog()
			val bundle = Bundle()
			// The sign-in dialog reads its starting page from the "startPage" argument.
			bundle.putInt("startPage", 2)
			storyCreatorSignInDialog.arguments = bundle
			storyCreatorSignInDialog.show(fragmentManager, "Login")
		}
	}

	private fun shareStats() {
		var message = getVersionInfoString()
		// The shared text is the version string followed by a line with the push channel ID.
		message += String.format("\nChannel ID: %s", UAirship.shared().channel.id)
		val sharingIntent = Intent(Intent.ACTION_SEND)
		sharingIntent.type = "text/plain"
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Android NewsSlide Info")
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message)
		startActivity(Intent.createChooser(sharingIntent, "Share stats using"))
	}

	private fun getVersionInfoString(): String {
		var version_info_string = getString(R.string.version_info)
		// The version_info string resource is formatted with two arguments: the version name and
		// the version code as a string.
		version_info_string = String.format(version_info_string, BetaBaseApplication.getAppConfig().versionName, Integer.toString(BetaBaseApplication.getAppConfig().versionCode))
		return version_info_string
	}

	override fun onResume() {
		super.onResume()
		mStartTime = System.currentTimeMillis()
		timer = Timer()
		val task: TimerTask = object : TimerTask() {
			override fun run() {
			}
		}
		timer?.schedule(task, 2000)
		GoogleAnalyticsService.getInstance().screenViewSettings()
		BetaBaseApplication.mInstance.setSettingsScreen(activity, javaClass.simpleName)
	}

	override fun onPause() {
		super.onPause()
		// For example, resuming at 10000 ms and pausing at 15500 ms logs a duration of 5500.
		val timeSpent = System.currentTimeMillis() - mStartTime
		timer?.cancel()
		timer?.purge()
		trackSettingsNavigationEvent(SETTINGS_CLOSED, timeSpent.toInt())
	}

	override fun onDestroyView() {
		// Unregisters before super and clears the field, so a later onDestroyView cannot
		// unregister the same receiver twice.
		profileReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
		profileReceiver = null
		super.onDestroyView()
	}

	override fun onDestroy() {
		super.onDestroy()
		GoogleAnalyticsService.getInstance().screenViewMainNav()
	}

	private fun trackSettingsNavigationEvent(eventName: String, timeSpent: Int?) {

		val analyticBundle = Bundle()
		// The open event passes null, so only the close event carries "duration".
		if (timeSpent != null) {
			analyticBundle.putInt("duration", timeSpent)
		}

		// Edition and session keys are merged after the duration; with Bundle.putAll, a key
		// repeated in a later group overwrites the earlier value.
		analyticBundle.putAll(FirebaseAnalyticsService.getEditionGroup())
		analyticBundle.putAll(FirebaseAnalyticsService.getSessionGroup())
		FirebaseAnalyticsService.logEvent(eventName, analyticBundle)
	}

	companion object {
		@JvmStatic
		fun newInstance(): SettingsFragment {
			return SettingsFragment()
		}
	}
}
