/*
 * The two publish states and their text labels, shared by Gson and by parse and toString.
 */
package com.caltafen.beta.betabaselibrary.model;

import com.google.gson.annotations.SerializedName;

public enum PublishState {
    @SerializedName("Preview") PREVIEW,
    @SerializedName("Published") PUBLISHED;

    /**
     * Exact, case-sensitive match: any other text gives PREVIEW, and null throws
     * NullPointerException.
     */
    public static PublishState parse(String value) {
        if (value.equals("Published")) {
            return PUBLISHED;
        } else { // Default to preview
            return PREVIEW;
        }
    }

    public String toString() {
        return this == PREVIEW ? "Preview" : "Published";
    }

}
