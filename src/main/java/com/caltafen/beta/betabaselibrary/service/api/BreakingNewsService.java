/*
 * Each breaking-news resource has two Retrofit calls: an Authorized one that sends an
 * Authorization header plus the CanPreviewApp flag as a header, and a plain one that names the
 * tenant in a tenantId query parameter instead. Both variants send medium, appVersion and store as
 * query parameters.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Breaking-news endpoints of the web service. lastTimeStamp limits the list to stories newer than
 * it; null lists them all.
 */
public interface BreakingNewsService {

    /**
     * Retrofit writes the CanPreviewApp boolean as the text true or false, and it leaves
     * lastTimeStamp, medium, appVersion or store out of the URL when that value is null.
     */
    @GET("api/breakingnews")
    Call<BreakingNewsListResponse> getBreakingNewsAuthorized(@Header("Authorization") String authorization,
                                                             @Header("CanPreviewApp") boolean canPreviewApp,
                                                             @Query("lastTimeStamp") String lastTimeStamp,
                                                             @Query("medium") String medium,
                                                             @Query("appVersion") String appVersion,
                                                             @Query("store") String store);

    /**
     * Sends no Authorization header; the tenant travels only as the tenantId query parameter,
     * which is left out when null.
     */
    @GET("api/breakingnews")
    Call<BreakingNewsListResponse> getBreakingNews(@Query("lastTimeStamp") String lastTimeStamp,
                                                   @Query("tenantId") String tenantId,
                                                   @Query("medium") String medium,
                                                   @Query("appVersion") String appVersion,
                                                   @Query("store") String store);

    /**
     * storyId fills the {storyId} segment and is URL-encoded by Retrofit. It must not be null,
     * since Retrofit rejects a null path value.
     */
    @GET("api/breakingnews/{storyId}")
    Call<BreakingNewsStoryResponse> getBreakingNewsStoryAuthorized(@Header("Authorization") String authorization,
                                                                   @Path("storyId") String storyId,
                                                                   @Header("CanPreviewApp") boolean canPreviewApp,
                                                                   @Query("medium") String medium,
                                                                   @Query("appVersion") String appVersion,
                                                                   @Query("store") String store);

    /**
     * Fetches the same story resource without credentials, scoped by the tenantId query parameter
     * instead.
     */
    @GET("api/breakingnews/{storyId}")
    Call<BreakingNewsStoryResponse> getBreakingNewsStory(@Path("storyId") String storyId,
                                                         @Query("tenantId") String tenantId,
                                                         @Query("medium") String medium,
                                                         @Query("appVersion") String appVersion,
                                                         @Query("store") String store);
}
