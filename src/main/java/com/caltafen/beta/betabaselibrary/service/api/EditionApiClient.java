/*
 * Fetches edition lists and edition manifests, choosing per call between an authorized call
 * through the injected AuthApiClient and a plain doApiCall. Which route is taken depends on
 * AuthApiClient's shared instance, not on the injected one. The HTTP client it builds does three
 * things: it adds TenantId and Medium headers, it moves requests to the preview host while the
 * local preview-mode preference is on, and it sets a ten-minute read timeout. The public
 * getEditionList unpacks a ValidEditionListRange into the private overload that makes the call.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;

import com.caltafen.beta.betabaselibrary.BetaBaseApplication;
import com.caltafen.beta.betabaselibrary.R;
import com.caltafen.beta.betabaselibrary.modellocal.LocalUserPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class EditionApiClient extends ApiClient {
    private static final String TAG = EditionApiClient.class.getSimpleName();
    private static EditionApiClient sharedInstance = null;
    private AuthApiClient authApiClient;
    private EditionApiService editionApiService;

    public static EditionApiClient getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Overwrites any earlier instance; getSharedInstance returns null until this has run once.
     */
    public static void initSharedInstance(Context context, APIClientManager apiClientManager, AuthApiClient authApiClient) {
        sharedInstance = new EditionApiClient(context, apiClientManager, authApiClient);
    }

    public EditionApiClient(Context context, APIClientManager apiClientManager, AuthApiClient authApiClient) {
        super(context, apiClientManager, apiClientManager.getWebServiceConfig().getWebServiceRoot());
        this.authApiClient = authApiClient;
        editionApiService = retrofit.create(EditionApiService.class);

    }

    protected OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = super.buildHttpClient().newBuilder();

        // Reads the tenant and medium from the manager's config at request time, so config changes
        // apply to later requests.
        Interceptor tenantInterceptor=(Interceptor.Chain chain) -> {
                Request original=chain.request();

                Request request=original.newBuilder().addHeader("TenantId",apiClientManager.getWebServiceConfig().getTenantID()).addHeader("Medium",apiClientManager.getWebServiceConfig().getMedium()).build();

                Response response=chain.proceed(request);
                return response;
            };
        // interceptor that does "preview mode" hack.
        Interceptor previewInterceptor = (Interceptor.Chain chain) ->{
            Request request = chain.request();
            // Checked per request, so toggling the preference redirects the next call without
            // rebuilding the client.
            if (LocalUserPreferences.getSharedInstance().getPreviewMode()) {
                // if in preview mode, change the host
                String webServiceRootPreview = BetaBaseApplication.getAppConfig().getWebServiceConfig().getWebServiceRootPreview();
                webServiceRootPreview = webServiceRootPreview.replace("https://","");
                final HttpUrl newUrl = request.url().newBuilder()
                        .host(webServiceRootPreview).build();
                request = request.newBuilder().url(newUrl).build();
            }
            return chain.proceed(request);
        };


        // Application interceptors run in the order they are added, so the tenant headers are
        // attached before the preview interceptor may rewrite the host; the headers survive the
        // rewrite because only the URL is replaced.
        return builder.addInterceptor(tenantInterceptor).addInterceptor(previewInterceptor).readTimeout(10, TimeUnit.MINUTES).build();
    }

    /**
     * The range object supplies page size, start and end day counts and edition type; resume is
     * passed through unchanged.
     */
    public void getEditionList(EditionApiService.ValidEditionListRange range, String resume, RemoteTaskCompletion<EditionListResponse> completion) {
        getEditionList(range.pageSize, range.numOfDaysStart, range.numOfDaysEnd, range.editionType, resume, completion);
    }

    private void getEditionList(int pageSize, Integer numOfDaysStart, Integer numOfDaysEnd, String editionType, String resume, RemoteTaskCompletion<EditionListResponse> completion) {
        if (AuthApiClient.getSharedInstance().preview()) {
            // The authorized variant reads the medium from string resources, while the plain
            // variant below uses the inherited getMedium().
            Call<EditionListResponse> call=editionApiService.getEditionListFilteredAuthorized(authApiClient.getCurrentTokenHeaderValue(),true,pageSize,numOfDaysStart,numOfDaysEnd,editionType,resume,context.getResources().getString(R.string.medium),"5.4.12","GooglePlay");
            authApiClient.doAuthorizedCall(call, this, completion);
        } else {
            Call<EditionListResponse> call=editionApiService.getEditionListFiltered(pageSize,numOfDaysStart,numOfDaysEnd,editionType,resume,getMedium(),"5.4.12","GooglePlay");
            doApiCall(call,completion);
        }
    }

    public void getEdition(String editionId, RemoteTaskCompletion<EditionManifestResponse> completion) {

        if (AuthApiClient.getSharedInstance().preview()) {
            Call<EditionManifestResponse> call=editionApiService.getEditionAuthorized(editionId,authApiClient.getCurrentTokenHeaderValue(),  true,getMedium(),"5.4.12","GooglePlay");
            authApiClient.doAuthorizedCall(call, this, completion);

        } else {
            Call<EditionManifestResponse> call=editionApiService.getEdition(editionId,getMedium(),"5.4.12","GooglePlay");

            doApiCall(call, completion);
        }
    }
}
