package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the web-service clients: one Retrofit instance on the given root, built with the
 * subclass's OkHttp client, and the plain call runner.
 */
public abstract class ApiClient {
    protected final Context context;
    protected final APIClientManager apiClientManager;
    protected final Retrofit retrofit;
    protected final Gson gson = new Gson();

    protected ApiClient(Context context, APIClientManager apiClientManager, String baseUrl) {
        this.context = context;
        this.apiClientManager = apiClientManager;
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(buildHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Subclasses add their interceptors and timeouts to this client.
     */
    protected OkHttpClient buildHttpClient() {
        return new OkHttpClient();
    }

    protected String getMedium() {
        return apiClientManager.getWebServiceConfig().getMedium();
    }

    /**
     * Runs the call in the background. A 2xx answer completes with its body; any other status
     * completes unsuccessfully with an HttpException, and a transport failure with its exception.
     */
    public <T> void doApiCall(Call<T> call, final RemoteTaskCompletion<T> completion) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    completion.run(true, response.body(), null);
                } else {
                    completion.run(false, null, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                completion.run(false, null, t instanceof Exception ? (Exception) t : new IOException(t));
            }
        });
    }
}
