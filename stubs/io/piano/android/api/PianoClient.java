// Stand-in for the Piano REST client (io.piano.android.api.PianoClient): gives the API groups the app calls. The
// stand-in has no Piano server behind it: it knows no user and grants no access.
package io.piano.android.api;

import android.content.Context;

import io.piano.android.api.anon.api.AccessApi;
import io.piano.android.api.anon.api.UserApi;

public class PianoClient {
    private final String aid;
    private final boolean sandbox;
    private final UserApi anonUserApi = new UserApi();
    private final AccessApi accessApi = new AccessApi();

    public PianoClient(Context context, String aid, boolean sandbox) {
        this.aid = aid;
        this.sandbox = sandbox;
    }

    public String getAid() {
        return aid;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public UserApi getAnonUserApi() {
        return anonUserApi;
    }

    public AccessApi getAccessApi() {
        return accessApi;
    }
}
