/*
 * Holds one article video as a read-only value: the constructor sets every field, and the class
 * offers only getters, so an instance cannot change once built. Nothing here checks its inputs, so
 * any field may be null and is handed back unchanged.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.modelmanifest.ManifestArticleVideoType;

import java.io.Serializable;

/**
 * A video of an article. Which id or url is set depends on the video type. Serializable, since
 * videos travel to the full-screen player as an Intent extra.
 */
public class ArticleVideo implements Serializable {
    private ManifestArticleVideoType videoType;
    private String urlIos;
    private String urlAndroid;
    private String brightcoveAccountId;
    private String posterPath;
    private String brightcoveVideoId;
    private String title;
    private String caption;
    private String credit;
    private String field59VideoId;
    private String youtubeVideoId;

    /**
     * Takes eleven values by position in field order. Ten of them are Strings, so swapping two at
     * a call site still compiles and stores the wrong id or url; callers must keep this exact
     * order.
     */
    public ArticleVideo(ManifestArticleVideoType videoType, String urlIos, String urlAndroid, String brightcoveAccountId, String posterPath, String brightcoveVideoId, String title, String caption, String credit, String field59VideoId, String youtubeVideoId) {
        this.videoType = videoType;
        this.urlIos = urlIos;
        this.urlAndroid = urlAndroid;
        this.brightcoveAccountId = brightcoveAccountId;
        this.posterPath = posterPath;
        this.brightcoveVideoId = brightcoveVideoId;
        this.title = title;
        this.caption = caption;
        this.credit = credit;
        this.field59VideoId = field59VideoId;
        this.youtubeVideoId = youtubeVideoId;
    }

    /**
     * Callers branch on this value to pick which of the id and url getters below to read for
     * playback.
     */
    public ManifestArticleVideoType getVideoType() {
        return videoType;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public String getBrightcoveAccountId() {
        return brightcoveAccountId;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getBrightcoveVideoId() {
        return brightcoveVideoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }

    public String getField59VideoId() {
        return field59VideoId;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }
}
