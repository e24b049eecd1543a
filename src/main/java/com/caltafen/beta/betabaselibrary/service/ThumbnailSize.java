package com.caltafen.beta.betabaselibrary.service;

import java.util.EnumSet;

/**
 * The rendered thumbnail formats, in pixels at 1x. Cover sizes carry the story's texts drawn on
 * the image; issue-selector sizes are the image alone.
 */
public enum ThumbnailSize {
    CoverSmall(600, 450, true),
    CoverLarge(1200, 900, true),
    IssueSelectorLarge(480, 640, false),
    IssueSelectorSmall(200, 200, false);

    public static final EnumSet<ThumbnailSize> ALL_OPTS = EnumSet.allOf(ThumbnailSize.class);

    public final int width;
    public final int height;
    public final boolean withText;

    ThumbnailSize(int width, int height, boolean withText) {
        this.width = width;
        this.height = height;
        this.withText = withText;
    }
}
