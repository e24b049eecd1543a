/*
 * Shows a settings bottom sheet whose switches and theme radio buttons read from and write
 * straight to the shared LocalUserPreferences instance. onCreateView must run first because it
 * assigns viewBinding, which every other method uses; onViewCreated then fills the texts, sets
 * each control's starting state and only afterwards attaches change listeners. A theme pick stores
 * a color resource id as the theme, refreshes the host activity's status bar and closes the sheet.
 * The notification-settings row sets appRelaunch and hands control to whatever listener was
 * registered through NotificationSettingsListener.
 */
package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.caltafen.beta.betabaselibrary.BetaBaseApplication
import com.caltafen.beta.betabaselibrary.BetaBaseMainActivity
import com.caltafen.beta.betabaselibrary.R
import com.caltafen.beta.betabaselibrary.databinding.BottomSheetSettingsBinding
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences
import com.caltafen.beta.betabaselibrary.newsidemenu.BaseBottomSheetDialogFragment
import com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners.NotificationSettingsListener
import com.caltafen.beta.betabaselibrary.ui.dialogs.BasicHTMLDialog
import com.caltafen.beta.betabaselibrary.ui.dialogs.TermsHTMLDialog
import com.caltafen.beta.betabaselibrary.util.BetaStringUtils

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * The fragment is its own click listener, so one onClick serves the close icon, privacy, terms and
 * settings rows.
 */
class SettingsBottomSheet : BaseBottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var viewBinding: BottomSheetSettingsBinding

    /**
     * Stays null until NotificationSettingsListener is called, in which case the settings row only
     * sets the flag and dismisses.
     */
    private var listener: NotificationSettingsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = BottomSheetSettingsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * Passes versionName then versionCode, as strings in that order, into the version_info format;
     * for example versionName "2.1" and versionCode 45 go in as "2.1" and "45".
     */
    private fun getVersionInfoString(): String =
        String.format(
            getString(R.string.version_info),
            BetaBaseApplication.getAppConfig().versionName,
            BetaBaseApplication.getAppConfig().versionCode.toString())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.bsAppbar.tvToolbarTitle.text = getString(R.string.menu_settings)
        viewBinding.tvVersionInfo.text = getVersionInfoString()

        viewBinding.bsAppbar.ivClose.setOnClickListener(this)
        viewBinding.tvPrivacy.setOnClickListener(this)
        viewBinding.tvTermsOfUse.setOnClickListener(this)
        // The safe call is there because the binding types settingsTV as nullable, as view binding
        // does when a view is not in every layout variant.
        viewBinding.settingsTV?.setOnClickListener(this)

        initSwitchLayout(
            viewBinding.cellularData.tvLabel,
            viewBinding.cellularData.switchToggle,
            getString(R.string.str_use_cellular_data),
            CompoundButton.OnCheckedChangeListener { _, b ->
                LocalUserPreferences.getSharedInstance().cellularData = b
            },
            LocalUserPreferences.getSharedInstance().cellularData
        )
        // Sets the cellular switch's starting enabled state; from then on the automatic downloads
        // listener below keeps it in step.
        if (!LocalUserPreferences.getSharedInstance().automaticDownloads) {
            viewBinding.cellularData.switchToggle?.isEnabled = false
        }

        // Unlike the other switches, this listener also changes another control, enabling or
        // disabling the cellular data switch on each toggle.
        initSwitchLayout(
            viewBinding.automaticDownloads.tvLabel,
            viewBinding.automaticDownloads.switchToggle,
            getString(R.string.str_enable_automatic_downloads),
            CompoundButton.OnCheckedChangeListener { _, b ->
                LocalUserPreferences.getSharedInstance().automaticDownloads = b
                // Cellular data only applies while automatic downloads are on
                viewBinding.cellularData.switchToggle.isEnabled = b
            },
            LocalUserPreferences.getSharedInstance().automaticDownloads
        )

        initSwitchLayout(
            viewBinding.notificationBreakingNews.tvLabel,
            viewBinding.notificationBreakingNews.switchToggle,
            getString(R.string.str_alerts_notification),
            CompoundButton.OnCheckedChangeListener { _, b ->
                LocalUserPreferences.getSharedInstance().breakingNewsNotify = b
            },
            LocalUserPreferences.getSharedInstance().breakingNewsNotify
        )

        initSwitchLayout(
            viewBinding.notificationNewEdition.tvLabel,
            viewBinding.notificationNewEdition.switchToggle,
            getString(R.string.str_new_edition_notification),
            CompoundButton.OnCheckedChangeListener { _, b ->
                LocalUserPreferences.getSharedInstance().editionNotify = b
            },
            LocalUserPreferences.getSharedInstance().editionNotify
        )

        // Runs before the radio group listener is attached, so checking the stored theme's button
        // here does not save the theme again or dismiss the sheet.
        displaySelectedTheme(LocalUserPreferences.getSharedInstance().theme)

        manageRadioGroupCheckChangeListener()
    }

    /**
     * Checks exactly one of the five buttons for a known color id; any other value, including one
     * from an unlisted theme, falls into the empty else and leaves the buttons as they were.
     */
    private fun displaySelectedTheme(theme: Int) {
        Timber.i("theme $theme")
        when (theme) {
            R.color.colorBlueTheme -> {
                viewBinding.rbBlueTheme.isChecked = true
                viewBinding.rbGreenTheme.isChecked = false
                viewBinding.rbLightBlueTheme.isChecked = false
                viewBinding.rbDarkBlueTheme.isChecked = false
                viewBinding.rbVioletTheme.isChecked = false
            }
            R.color.colorDarkBlue -> {
                viewBinding.rbBlueTheme.isChecked = false
                viewBinding.rbGreenTheme.isChecked = false
                viewBinding.rbLightBlueTheme.isChecked = false
                viewBinding.rbDarkBlueTheme.isChecked = true
                viewBinding.rbVioletTheme.isChecked = false
            }
            R.color.colorGreenTheme -> {
                viewBinding.rbBlueTheme.isChecked = false
                viewBinding.rbGreenTheme.isChecked = true
                viewBinding.rbLightBlueTheme.isChecked = false
                viewBinding.rbDarkBlueTheme.isChecked = false
                viewBinding.rbVioletTheme.isChecked = false
            }
            R.color.colorLightBlue -> {
                viewBinding.rbBlueTheme.isChecked = false
                viewBinding.rbGreenTheme.isChecked = false
                viewBinding.rbLightBlueTheme.isChecked = true
                viewBinding.rbDarkBlueTheme.isChecked = false
                viewBinding.rbVioletTheme.isChecked = false
            }
            R.color.colorVioletTheme -> {
                viewBinding.rbBlueTheme.isChecked = false
                viewBinding.rbGreenTheme.isChecked = false
                viewBinding.rbLightBlueTheme.isChecked = false
                viewBinding.rbDarkBlueTheme.isChecked = false
                viewBinding.rbVioletTheme.isChecked = true
            }
            else -> {}
        }
    }

    /**
     * Each checked-button change maps the button id to its color resource and saves it as the
     * theme.
     */
    private fun manageRadioGroupCheckChangeListener() {
        viewBinding.rgTheme.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBlueTheme -> LocalUserPreferences.getSharedInstance().theme = R.color.colorBlueTheme
                R.id.rbDarkBlueTheme -> LocalUserPreferences.getSharedInstance().theme = R.color.colorDarkBlue
                R.id.rbGreenTheme -> LocalUserPreferences.getSharedInstance().theme = R.color.colorGreenTheme
                R.id.rbLightBlueTheme -> LocalUserPreferences.getSharedInstance().theme = R.color.colorLightBlue
                R.id.rbVioletTheme -> LocalUserPreferences.getSharedInstance().theme = R.color.colorVioletTheme
            }
            // The status bar refresh only happens when the host is a BetaBaseMainActivity; other
            // hosts just see the sheet close.
            if (requireActivity() is BetaBaseMainActivity)
                (this.requireActivity() as BetaBaseMainActivity).updateStatusBarColor()
            // Reached for every callback, including an id not listed above, which changes no theme
            // but still closes the sheet.
            dismiss()
        }
    }

    /**
     * Dispatches on the clicked view's id; a null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.ivClose -> {
                dismiss()
            }
            v?.id == R.id.tvPrivacy -> {
                // fragmentManager can be null once the fragment is detached, and in that case no
                // dialog is shown.
                val fm = fragmentManager
                if (fm != null)
                    // The privacy text is loaded from the raw privacy resource and given to the
                    // dialog as its HTML content.
                    BasicHTMLDialog.newInstance(BetaStringUtils.getStringFromRawResource(context, R.raw.privacy))
                        .show(fm, "BasicHTMLDialog")
            }
            v?.id == R.id.tvTermsOfUse -> {
                // Same null guard as the privacy branch; the terms dialog gets the context to load
                // its own content.
                fragmentManager?.let {
                    TermsHTMLDialog.newInstance(context)
                        .show(it, "TermsHTMLDialog")
                }
            }
            v?.id == R.id.settingsTV -> {
                // Only acts while attached to an activity: the flag is set before the listener
                // runs, so the listener can already see appRelaunch as true.
                if (activity != null) {
                    LocalUserPreferences.getSharedInstance().appRelaunch = true
                    listener?.onNotificationSettings()
                    dismiss()
                }
            }
        }
    }

    /**
     * Sets the checked state before attaching the listener, so the stored value is not written
     * back to preferences while the screen is being filled.
     */
    private fun initSwitchLayout(
        tvLabel: AppCompatTextView, switchToggle: SwitchCompat,
        text: String, listener: CompoundButton.OnCheckedChangeListener, checked: Boolean
    ) {
        tvLabel.text = text
        switchToggle.isChecked = checked
        switchToggle.setOnCheckedChangeListener(listener)
    }

    /**
     * Despite the type-like name, this is a plain setter and must be called before the settings
     * row is tapped for the callback to fire.
     */
    fun NotificationSettingsListener(notificationSettingsListener: NotificationSettingsListener?) {
        listener = notificationSettingsListener
    }

    companion object {
        /**
         * Makes the factory callable from Java as a static method; the sheet takes no arguments.
         */
        @JvmStatic
        fun newInstance() = SettingsBottomSheet()
    }
}
