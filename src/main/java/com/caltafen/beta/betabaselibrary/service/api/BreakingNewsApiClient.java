/*
 * Fetches breaking news lists and single stories over Retrofit. For each call it picks between two
 * routes: an authorized request, sent through AuthApiClient with the current token header and a
 * true flag, or a plain request that carries the tenant ID and goes through the inherited
 * doApiCall. Both routes pass the medium string and the fixed strings "5.4.12" and "GooglePlay".
 * The client is a static singleton: initSharedInstance creates it and getSharedInstance returns
 * whatever was last stored. The HTTP client it builds adds TenantId and Medium headers to each
 * request that passes through it.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class BreakingNewsApiClient extends ApiClient {
    private static BreakingNewsApiClient sharedInstance;
    private BreakingNewsService breakingNewsService;
    /**
     * Captured once, when the object is constructed, from AuthApiClient's shared instance, so
     * AuthApiClient has to be initialised before this client. The preview() checks below read the
     * current shared instance, while the authorized calls use this captured one.
     */
    private AuthApiClient authApiClient=AuthApiClient.getSharedInstance();

    public BreakingNewsApiClient(APIClientManager apiClientManager, Context context) {
        super(context,apiClientManager, apiClientManager.getWebServiceConfig().getWebServiceRoot());
        // Relies on the superclass constructor having set the inherited retrofit field.
        breakingNewsService = retrofit.create(BreakingNewsService.class);

    }

    public static void initSharedInstance(Context context, APIClientManager apiClientManager) {
        sharedInstance = new BreakingNewsApiClient(apiClientManager,context);
    }

    public static BreakingNewsApiClient getSharedInstance() {
        return sharedInstance;
    }

    public void getBreakingNews(String lastTimeStampString,RemoteTaskCompletion<BreakingNewsListResponse> completion) {
        // The route is decided on every call, so a change in preview state takes effect on the
        // next request without recreating this client.
        if (AuthApiClient.getSharedInstance().preview()) {
            Call<BreakingNewsListResponse> call=breakingNewsService.getBreakingNewsAuthorized(authApiClient.getCurrentTokenHeaderValue(), true,lastTimeStampString,context.getString(R.string.medium),"5.4.12","GooglePlay");

            authApiClient.doAuthorizedCall(call, this, completion);
        } else {
            Call<BreakingNewsListResponse> call=breakingNewsService.getBreakingNews(lastTimeStampString,BetaBaseApplication.getAppConfig().getWebServiceConfig().getTenantID(),context.getString(R.string.medium),"5.4.12","GooglePlay");

            doApiCall(call,completion);
        }
    }

    public void getBreakingNewsStory(String storyId, RemoteTaskCompletion<BreakingNewsStoryResponse> completion) {
        if (AuthApiClient.getSharedInstance().preview()) {
            Call<BreakingNewsStoryResponse> call=breakingNewsService.getBreakingNewsStoryAuthorized(authApiClient.getCurrentTokenHeaderValue(),storyId, true,context.getString(R.string.medium),"5.4.12","GooglePlay");
            authApiClient.doAuthorizedCall(call, this, completion);
        } else {
            Call<BreakingNewsStoryResponse> call=breakingNewsService.getBreakingNewsStory(storyId,BetaBaseApplication.getAppConfig().getWebServiceConfig().getTenantID(),context.getString(R.string.medium),"5.4.12","GooglePlay");
            doApiCall(call,completion);
        }
    }
    @Override
    protected OkHttpClient buildHttpClient() {
        // Builds on the base client, so its settings are kept and one extra interceptor is
        // appended.
        return super.buildHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original=chain.request();
                // Config values are read each time a request is made, not when the client is
                // built. addHeader appends rather than replaces, so a request that already carries
                // these headers ends up with two of each.
                Request request=original.newBuilder().addHeader("TenantId",apiClientManager.getWebServiceConfig().getTenantID()).addHeader("Medium",apiClientManager.getWebServiceConfig().getMedium()).build();
                Response response=chain.proceed(request);
                return response;
            }
        }).build();
    }


}
