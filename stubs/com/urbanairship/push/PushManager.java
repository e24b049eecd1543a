// Stand-in for the Airship push SDK (com.urbanairship.push.PushManager): whether the user lets notifications show.
package com.urbanairship.push;

import android.content.SharedPreferences;

public class PushManager {
    private static final String KEY_USER_NOTIFICATIONS_ENABLED = "push.user_notifications_enabled";

    private final SharedPreferences preferences;
    private boolean userNotificationsEnabled;

    public PushManager(SharedPreferences preferences) {
        this.preferences = preferences;
        this.userNotificationsEnabled =
                preferences != null && preferences.getBoolean(KEY_USER_NOTIFICATIONS_ENABLED, false);
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_USER_NOTIFICATIONS_ENABLED, enabled).apply();
        }
    }
}
