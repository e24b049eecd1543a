package com.caltafen.beta.betabaselibrary.newsidemenu.bottomsheetdialogs.listeners

/** Asks the host to open the system notification settings of the app. */
interface NotificationSettingsListener {
    fun onNotificationSettings()
}
