package com.caltafen.beta.betabaselibrary.service.savedstories;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the Google sign-in service (Play services, which a test machine lacks): an
 * access token for the account that is signed in, none for any other.
 */
@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("not signed in: " + accountName);
        }
        return "token-" + accountName;
    }
}
