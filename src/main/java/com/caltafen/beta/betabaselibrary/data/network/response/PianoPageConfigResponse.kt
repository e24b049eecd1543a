package com.caltafen.beta.betabaselibrary.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Paywall settings: whether the paywall is hard, the meters and the sign-in expiry times.
 */
data class PianoPageConfigResponse(
    @SerializedName("isHardPaywall")
    val isHardPaywall: Boolean = false,
    @SerializedName("pageViewMeterCount")
    val pageViewMeterCount: Int = 0,
    @SerializedName("newsAlertsMeterCount")
    val newsAlertsMeterCount: Int = 0,
    @SerializedName("logoutExpiryTimeInHrs")
    val logoutExpiryTimeInHrs: Int = 0,
    @SerializedName("loginExpiryTimeInHrs")
    val loginExpiryTimeInHrs: Int = 0
)
