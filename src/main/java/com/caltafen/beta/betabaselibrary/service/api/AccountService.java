/*
 * Retrofit declaration of the logout request, which sends the given Authorization header value.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountService {
    @POST("api/account/logout")
    Call<ResponseBody> logout(@Header("Authorization") String authorization);
}
