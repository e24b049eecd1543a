package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Account actions of the signed-in story creator.
 */
public class AccountApiClient extends ApiClient {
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
        super(context, apiClientManager, apiClientManager.getWebServiceConfig().getWebServiceRoot());
        accountService = retrofit.create(AccountService.class);
    }

    @Override
    protected OkHttpClient buildHttpClient() {
        return super.buildHttpClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .addHeader("TenantId", apiClientManager.getWebServiceConfig().getTenantID())
                    .addHeader("Medium", apiClientManager.getWebServiceConfig().getMedium())
                    .build();
            return chain.proceed(request);
        }).build();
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
