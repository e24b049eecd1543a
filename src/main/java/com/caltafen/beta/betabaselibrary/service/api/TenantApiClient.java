package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base of the clients of the web-service root whose every request carries the tenant and medium
 * headers of the web-service config.
 */
public abstract class TenantApiClient extends ApiClient {

    protected TenantApiClient(Context context, APIClientManager apiClientManager) {
        super(context, apiClientManager, apiClientManager.getWebServiceConfig().getWebServiceRoot());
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
}
