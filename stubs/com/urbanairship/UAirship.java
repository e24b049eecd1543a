// Stand-in for the Airship push SDK (com.urbanairship.UAirship): the push service's entry point. It keeps the
// notification opt-in, the channel id and the channel tags, in the app's SharedPreferences once takeOff() has run
// (in memory before that); no push server is contacted and no push ever arrives.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public class UAirship {
    static final String PREFERENCES_NAME = "com.urbanairship.preferences";

    private static UAirship sharedAirship;

    private final PushManager pushManager;
    private final AirshipChannel channel;

    private UAirship(SharedPreferences preferences) {
        this.pushManager = new PushManager(preferences);
        this.channel = new AirshipChannel(preferences);
    }

    /** Starts the service for this application; the state is kept from then on. */
    public static synchronized void takeOff(Application application) {
        sharedAirship = new UAirship(application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            sharedAirship = new UAirship(null);
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
