package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * Session of the signed-in story creator. The refresh token and the profile are kept in the user
 * preferences; the access token lives in memory and is renewed from the refresh token.
 */
public class AuthApiClient extends TenantApiClient {
    private static final String TAG = AuthApiClient.class.getSimpleName();
    private static AuthApiClient sharedInstance;

    private final AuthService authService;
    private volatile String accessToken;

    /**
     * Replaces any earlier shared instance. A stored session gets a fresh access token at once.
     */
    public static void initSharedInstance(Context context, APIClientManager apiClientManager) {
        sharedInstance = new AuthApiClient(context, apiClientManager);
        if (sharedInstance.isLoggedIn()) {
            sharedInstance.refreshAccessToken(null);
        }
    }

    public static AuthApiClient getSharedInstance() {
        return sharedInstance;
    }

    public AuthApiClient(Context context, APIClientManager apiClientManager) {
        super(context, apiClientManager);
        authService = retrofit.create(AuthService.class);
    }

    /**
     * A user is signed in while a refresh token is stored.
     */
    public boolean isLoggedIn() {
        return LocalUserPreferences.getSharedInstance().getRefreshToken() != null;
    }

    /**
     * Whether calls go to the preview (unpublished) endpoints: only for a signed-in user whose
     * profile grants preview or full rights.
     */
    public boolean preview() {
        if (!isLoggedIn()) {
            return false;
        }
        UserProfile profile = LocalUserPreferences.getSharedInstance().getUserProfile();
        return profile != null && (profile.isCanPreviewApp() || profile.isCanEverything());
    }

    public String getCurrentTokenHeaderValue() {
        String token = accessToken;
        return "Bearer " + (token == null ? "" : token);
    }

    /**
     * Runs a call that carries the current token. When the service refuses the token (401), the
     * access token is renewed for the next calls and this call completes unsuccessfully.
     */
    public <T> void doAuthorizedCall(Call<T> call, ApiClient apiClient, final RemoteTaskCompletion<T> completion) {
        apiClient.doApiCall(call, (success, result, e) -> {
            if (!success && e instanceof HttpException && ((HttpException) e).code() == 401) {
                refreshAccessToken(() -> completion.run(false, result, e));
            } else {
                completion.run(success, result, e);
            }
        });
    }

    /**
     * Signs the story creator in: the session's tokens and profile are stored, and
     * "USER_PROFILE_RETRIEVED" is broadcast so that the screens showing the profile update.
     */
    public void login(String email, String password, final RemoteTaskCompletion<UserProfile> completion) {
        doApiCall(authService.login(new AuthService.LoginRequest(email, password)), (success, result, e) -> {
            if (success && result != null && result.refreshToken != null) {
                accessToken = result.accessToken;
                LocalUserPreferences.getSharedInstance().setRefreshToken(result.refreshToken);
                LocalUserPreferences.getSharedInstance().setUserProfile(result.userProfile);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("USER_PROFILE_RETRIEVED"));
                completion.run(true, result.userProfile, null);
            } else {
                completion.run(false, null, e);
            }
        });
    }

    /**
     * Trades the stored refresh token for a new access token. A refused refresh token ends the
     * session. done runs afterwards in every case.
     */
    void refreshAccessToken(final Runnable done) {
        String refreshToken = LocalUserPreferences.getSharedInstance().getRefreshToken();
        if (refreshToken == null) {
            if (done != null) done.run();
            return;
        }
        doApiCall(authService.refreshToken(new AuthService.TokenRequest(refreshToken)), (success, result, e) -> {
            if (success && result != null && result.accessToken != null) {
                accessToken = result.accessToken;
                if (result.refreshToken != null) {
                    LocalUserPreferences.getSharedInstance().setRefreshToken(result.refreshToken);
                }
                if (result.userProfile != null) {
                    LocalUserPreferences.getSharedInstance().setUserProfile(result.userProfile);
                }
            } else if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                Log.w(TAG, "Refresh token refused, signing out");
                clearSession();
            } else {
                Log.w(TAG, "Token refresh failed: " + (e != null ? e.getMessage() : "no token"));
            }
            if (done != null) done.run();
        });
    }

    /**
     * Forgets the access token, the refresh token and the profile, and tells the screens showing
     * the profile, as login does.
     */
    void clearSession() {
        accessToken = null;
        LocalUserPreferences.getSharedInstance().setRefreshToken(null);
        LocalUserPreferences.getSharedInstance().setUserProfile(null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("USER_PROFILE_RETRIEVED"));
    }
}
