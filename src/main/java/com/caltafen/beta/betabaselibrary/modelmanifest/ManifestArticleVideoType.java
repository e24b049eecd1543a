package com.caltafen.beta.betabaselibrary.modelmanifest;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of video in an article manifest. getValue() is the text the manifests carry in their
 * videoType field.
 */
public enum ManifestArticleVideoType {
    @SerializedName("YouTube") YOUTUBE("YouTube"),
    @SerializedName("RawUrl") RAWURL("RawUrl"),
    @SerializedName("Brightcove") BRIGHTCOVE("Brightcove"),
    @SerializedName("Field59") FIELD59("Field59");

    private final String value;

    ManifestArticleVideoType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the type whose manifest text is the given value, or null for an unknown or null
     * value.
     */
    public static ManifestArticleVideoType parse(String value) {
        for (ManifestArticleVideoType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
