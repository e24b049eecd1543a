/*
 * Declares the two sign-in calls of the web service: login posts an email and password,
 * refreshToken posts a refresh token, and both answer with a TokenResponse holding a new access
 * token, refresh token and user profile.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Token endpoint of the web service: trades the stored refresh token for a new access token.
 */
public interface AuthService {

    class TokenRequest {
        final String refreshToken;

        TokenRequest(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    class LoginRequest {
        final String email;
        final String password;

        LoginRequest(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * Has no setters, so its fields are only filled when the answer is parsed.
     */
    class TokenResponse {
        String accessToken;
        String refreshToken;
        UserProfile userProfile;
    }

    @POST("api/auth/login")
    Call<TokenResponse> login(@Body LoginRequest request);

    @POST("api/auth/token")
    Call<TokenResponse> refreshToken(@Body TokenRequest request);
}
