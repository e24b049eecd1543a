package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;
import android.util.Log;

/**
 * Account actions of the signed-in story creator.
 */
public class AccountApiClient extends TenantApiClient {
    private static final String TAG = AccountApiClient.class.getSimpleName();
    private static AccountApiClient sharedInstance;
    private final AccountService accountService;

    public static void initSharedInstance(Context context, APIClientManager apiClientManager) {
        sharedInstance = new AccountApiClient(context, apiClientManager);
    }

    public static AccountApiClient getSharedInstance() {
        return sharedInstance;
    }

    public AccountApiClient(Context context, APIClientManager apiClientManager) {
        super(context, apiClientManager);
        accountService = retrofit.create(AccountService.class);
    }

    /**
     * Ends the session on the service and on the device. The local session is cleared whatever
     * the service answers, so an offline logout still signs the user out here.
     */
    public void logout() {
        AuthApiClient authApiClient = AuthApiClient.getSharedInstance();
        doApiCall(accountService.logout(authApiClient.getCurrentTokenHeaderValue()), (success, result, e) -> {
            if (!success) {
                Log.w(TAG, "Logout not confirmed by the service: " + (e != null ? e.getMessage() : ""));
            }
        });
        authApiClient.clearSession();
    }
}
