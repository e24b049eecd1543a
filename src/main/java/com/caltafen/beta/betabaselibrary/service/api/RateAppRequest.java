package com.caltafen.beta.betabaselibrary.service.api;

/**
 * Feedback sent when the user rates the app: the comment (empty for a plain rating) and who sent
 * it, when known.
 */
public class RateAppRequest {
    private String comment;
    private String email;
    private String name;

    public RateAppRequest(String comment, String email, String name) {
        this.comment = comment;
        this.email = email;
        this.name = name;
    }
}
