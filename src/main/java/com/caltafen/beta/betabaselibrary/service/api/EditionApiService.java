/*
 * Declares the edition calls and the fixed windows in which the edition list is fetched. The
 * fields of a ValidEditionListRange match the pageSize, numOfDaysStart, numOfDaysEnd and
 * editionType query parameters of the two list calls. The resume parameter carries the previous
 * page's token to reach the next page. The single-edition calls fetch one manifest by id, and the
 * Authorized variants add the Authorization and CanPreviewApp headers.
 */
package com.caltafen.beta.betabaselibrary.service.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Edition endpoints of the web service. The Authorized variants serve unpublished (preview)
 * content to a signed-in story creator.
 */
public interface EditionApiService {

    /**
     * A window of the edition list: editions of the given type dated between numOfDaysStart and
     * numOfDaysEnd days before today (negative days lie ahead), at most pageSize per page. Null days
     * mean no limit on that side.
     */
    enum ValidEditionListRange {
        /**
         * Asks for one edition with no day limits; since both days are null, Retrofit leaves both
         * numOfDays parameters out of the URL.
         */
        LATEST(1, null, null, "Daily"),
        /**
         * The Daily windows step by ten days at pageSize 10, each ending where the next starts;
         * for example, DAYS_10_20 sends numOfDaysStart=10&numOfDaysEnd=20.
         */
        DAYS_0_10(10, 0, 10, "Daily"),
        DAYS_10_20(10, 10, 20, "Daily"),
        DAYS_20_30(10, 20, 30, "Daily"),
        DAYS_30_40(10, 30, 40, "Daily"),
        DAYS_40_50(10, 40, 50, "Daily"),
        DAYS_50_60(10, 50, 60, "Daily"),
        /**
         * Runs from -365, a year ahead of today, to 60 days back, covering the whole span of the
         * Daily windows above plus the year ahead, up to 50 per page.
         */
        PREVIEW_365_DAYS_AHEAD(50, -365, 60, "Daily"),
        /**
         * Asks for Special editions with no day limits, up to 50 per page.
         */
        SPECIAL(50, null, null, "Special");

        public final int pageSize;
        /**
         * The day fields are boxed so that null can mean no limit on that side, while pageSize is
         * a primitive and is always sent.
         */
        public final Integer numOfDaysStart;
        public final Integer numOfDaysEnd;
        public final String editionType;

        ValidEditionListRange(int pageSize, Integer numOfDaysStart, Integer numOfDaysEnd, String editionType) {
            this.pageSize = pageSize;
            this.numOfDaysStart = numOfDaysStart;
            this.numOfDaysEnd = numOfDaysEnd;
            this.editionType = editionType;
        }
    }

    /**
     * resume is null for the first page and the previous page's token after that; any null
     * parameter is left out of the query.
     */
    @GET("api/editions")
    Call<EditionListResponse> getEditionListFilteredAuthorized(@Header("Authorization") String authorization,
                                                               @Header("CanPreviewApp") boolean canPreviewApp,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("numOfDaysStart") Integer numOfDaysStart,
                                                               @Query("numOfDaysEnd") Integer numOfDaysEnd,
                                                               @Query("editionType") String editionType,
                                                               @Query("resume") String resume,
                                                               @Query("medium") String medium,
                                                               @Query("appVersion") String appVersion,
                                                               @Query("store") String store);

    /**
     * Takes the same range parameters in the same order as the enum fields, but sends no
     * Authorization or CanPreviewApp header.
     */
    @GET("api/editions")
    Call<EditionListResponse> getEditionListFiltered(@Query("pageSize") int pageSize,
                                                     @Query("numOfDaysStart") Integer numOfDaysStart,
                                                     @Query("numOfDaysEnd") Integer numOfDaysEnd,
                                                     @Query("editionType") String editionType,
                                                     @Query("resume") String resume,
                                                     @Query("medium") String medium,
                                                     @Query("appVersion") String appVersion,
                                                     @Query("store") String store);

    /**
     * editionId fills the path segment and must not be null.
     */
    @GET("api/editions/{editionId}")
    Call<EditionManifestResponse> getEditionAuthorized(@Path("editionId") String editionId,
                                                       @Header("Authorization") String authorization,
                                                       @Header("CanPreviewApp") boolean canPreviewApp,
                                                       @Query("medium") String medium,
                                                       @Query("appVersion") String appVersion,
                                                       @Query("store") String store);

    @GET("api/editions/{editionId}")
    Call<EditionManifestResponse> getEdition(@Path("editionId") String editionId,
                                             @Query("medium") String medium,
                                             @Query("appVersion") String appVersion,
                                             @Query("store") String store);
}
