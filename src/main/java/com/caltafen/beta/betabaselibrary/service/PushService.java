package com.caltafen.beta.betabaselibrary.service;

import com.urbanairship.UAirship;

import timber.log.Timber;

/**
 * The reader's push choices, handed on to Airship as tags of this install's channel: a push is
 * sent to the channels carrying its subject's tag.
 */
public class PushService {

    public static final String TAG_BREAKING_NEWS = "breaking_news";
    public static final String TAG_DAILY_EDITIONS = "daily_editions";
    public static final String TAG_BROWSING_MODE_TRADITIONAL = "browsing_mode_traditional";
    public static final String TAG_BROWSING_MODE_SLIDE = "browsing_mode_slide";

    private PushService() {
    }

    public static void setWantsBreakingNews(boolean wants) {
        setTag(TAG_BREAKING_NEWS, wants);
    }

    public static void setWantsDailyEditions(boolean wants) {
        setTag(TAG_DAILY_EDITIONS, wants);
    }

    /** Exactly one browsing-mode tag is kept, so pushes can differ between the two modes. */
    public static void setBrowsingModeTraditional(boolean isTraditional) {
        Timber.d("PushService:: browsing mode traditional %b", isTraditional);
        UAirship.shared().getChannel().editTags()
                .addTag(isTraditional ? TAG_BROWSING_MODE_TRADITIONAL : TAG_BROWSING_MODE_SLIDE)
                .removeTag(isTraditional ? TAG_BROWSING_MODE_SLIDE : TAG_BROWSING_MODE_TRADITIONAL)
                .apply();
    }

    private static void setTag(String tag, boolean present) {
        Timber.d("PushService:: %s %b", tag, present);
        if (present) {
            UAirship.shared().getChannel().editTags().addTag(tag).apply();
        } else {
            UAirship.shared().getChannel().editTags().removeTag(tag).apply();
        }
    }
}
