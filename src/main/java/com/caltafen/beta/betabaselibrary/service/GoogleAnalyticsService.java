package com.caltafen.beta.betabaselibrary.service;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import timber.log.Timber;

/**
 * The app's older Google Analytics tracking: events (category, action, label, value), timings and
 * screen views. No Google Analytics SDK is in the app, so each hit is recorded as a Firebase
 * Analytics event named after its kind ("ga_event", "ga_timing", screen_view) through
 * FirebaseAnalyticsService, with the session group.
 */
public class GoogleAnalyticsService {

    private static final String EVENT_NAME = "ga_event";
    private static final String TIMING_NAME = "ga_timing";
    // Firebase keeps at most 100 characters of a string parameter.
    private static final int MAX_PARAM_LENGTH = 100;

    private static GoogleAnalyticsService instance;

    private GoogleAnalyticsService() {
    }

    public static synchronized GoogleAnalyticsService getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsService();
        }
        return instance;
    }

    public void trackEvent(String category, String action) {
        send(EVENT_NAME, eventParams(category, action, null));
    }

    public void trackEvent(String category, String action, String label) {
        send(EVENT_NAME, eventParams(category, action, label));
    }

    public void trackEvent(String category, String action, String label, long value) {
        Bundle params = eventParams(category, action, label);
        params.putLong(FirebaseAnalytics.Param.VALUE, value);
        send(EVENT_NAME, params);
    }

    /** A non-interaction event is one the app made by itself, not the reader (e.g. a background download). */
    public void trackEvent(String category, String action, String label, boolean nonInteraction) {
        Bundle params = eventParams(category, action, label);
        params.putString("non_interaction", String.valueOf(nonInteraction));
        send(EVENT_NAME, params);
    }

    public void trackTiming(String category, String variable, String label, long milliseconds) {
        Bundle params = new Bundle();
        params.putString("category", clip(category));
        params.putString("variable", clip(variable));
        params.putString("label", clip(label));
        params.putLong(FirebaseAnalytics.Param.VALUE, milliseconds);
        send(TIMING_NAME, params);
    }

    public void screenViewSettings() {
        screenView("Settings");
    }

    public void screenViewMainNav() {
        screenView("Main Navigation");
    }

    private void screenView(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName.toLowerCase(Locale.US).replace(' ', '_'));
        send(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    private Bundle eventParams(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", clip(category));
        params.putString("action", clip(action));
        if (label != null) {
            params.putString("label", clip(label));
        }
        return params;
    }

    private String clip(String value) {
        if (value == null || value.length() <= MAX_PARAM_LENGTH) {
            return value;
        }
        return value.substring(0, MAX_PARAM_LENGTH);
    }

    private void send(String eventName, Bundle params) {
        Timber.d("GoogleAnalyticsService:: %s %s", eventName, params);
        params.putAll(FirebaseAnalyticsService.getSessionGroup());
        FirebaseAnalyticsService.logEvent(eventName, params);
    }
}
