/*
 * Holds one breaking-news story: its id, its date, the thumbnail headline and kicker, small
 * thumbnail addresses at 1x and 2x density, and a share URL. The fields are private and there are
 * no setters or constructor, so only reflection-based parsing can fill them.
 */
package com.caltafen.beta.betabaselibrary.modelremote;

import java.net.URL;
import java.util.Date;

/**
 * A breaking-news story as the breaking-news API lists it.
 */
public class RemoteBreakingNewsItem {
    private String id;
    private Date breakingNewsDate;
    private String thumbHeadline;
    private String thumbKicker;
    private String thumbSmUrl1x;
    private String thumbSmUrl2x;
    /**
     * Only the share address is typed as java.net.URL. The thumbnail addresses stay plain strings.
     */
    private URL shareSiteUrl;

    public String getId() {
        return id;
    }

    public Date getBreakingNewsDate() {
        return breakingNewsDate;
    }

    public String getThumbHeadline() {
        return thumbHeadline;
    }

    public String getThumbKicker() {
        return thumbKicker;
    }

    public String getThumbSmUrl1x() {
        return thumbSmUrl1x;
    }

    public String getThumbSmUrl2x() {
        return thumbSmUrl2x;
    }

    public URL getShareSiteUrl() {
        return shareSiteUrl;
    }
}
