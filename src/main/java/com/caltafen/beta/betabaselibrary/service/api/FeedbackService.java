/*
 * Declares the single Retrofit call that posts a RateAppRequest as the body to api/feedback.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackService {
    @POST("api/feedback")
    Call<RateAppResponse> submitFeedback(@Body RateAppRequest request);
}
