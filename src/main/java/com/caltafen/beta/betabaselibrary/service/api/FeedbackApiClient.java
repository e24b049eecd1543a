package com.caltafen.beta.betabaselibrary.service.api;

import android.content.Context;

import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends app ratings and feedback to the web service.
 */
public class FeedbackApiClient extends TenantApiClient {
    private static FeedbackApiClient sharedInstance;
    private final FeedbackService feedbackService;

    public static void initSharedInstance(Context context, APIClientManager apiClientManager) {
        sharedInstance = new FeedbackApiClient(context, apiClientManager);
    }

    public static FeedbackApiClient getSharedInstance() {
        return sharedInstance;
    }

    public FeedbackApiClient(Context context, APIClientManager apiClientManager) {
        super(context, apiClientManager);
        feedbackService = retrofit.create(FeedbackService.class);
    }

    /**
     * Completes with the service's answer. A refusal still hands over an answer: the one in the
     * error body when it can be read, otherwise one whose message tells what went wrong.
     */
    public void submitFeedback(RateAppRequest request, final RemoteTaskCompletion<RateAppResponse> completion) {
        feedbackService.submitFeedback(request).enqueue(new Callback<RateAppResponse>() {
            @Override
            public void onResponse(Call<RateAppResponse> call, Response<RateAppResponse> response) {
                if (response.isSuccessful()) {
                    completion.run(true, response.body(), null);
                    return;
                }
                RateAppResponse answer = null;
                try (ResponseBody errorBody = response.errorBody()) {
                    if (errorBody != null) {
                        answer = gson.fromJson(errorBody.charStream(), RateAppResponse.class);
                    }
                } catch (RuntimeException ignored) {
                    // an unreadable error body falls back to the status line below
                }
                if (answer == null) {
                    answer = new RateAppResponse(Collections.singletonList("Feedback not accepted (" + response.code() + ")"));
                }
                completion.run(false, answer, null);
            }

            @Override
            public void onFailure(Call<RateAppResponse> call, Throwable t) {
                completion.run(false, new RateAppResponse(Collections.singletonList("Feedback could not be sent")), t instanceof Exception ? (Exception) t : null);
            }
        });
    }
}
