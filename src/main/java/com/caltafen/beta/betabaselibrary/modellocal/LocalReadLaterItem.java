package com.caltafen.beta.betabaselibrary.modellocal;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * A story the user saved to read later. It keeps what the saved-stories list shows, so the list
 * works after the edition holding the story is gone. id keys the entry; storyId is the article
 * to look up in the local editions.
 */
@Entity
public class LocalReadLaterItem {

    @Id
    private String id;

    private String storyId;

    private String shareSiteUrl;

    private String thumbnailHeadline;

    private Date savedDate;

    @Generated
    public LocalReadLaterItem(String id, String storyId, String shareSiteUrl, String thumbnailHeadline, Date savedDate) {
        this.id = id;
        this.storyId = storyId;
        this.shareSiteUrl = shareSiteUrl;
        this.thumbnailHeadline = thumbnailHeadline;
        this.savedDate = savedDate;
    }

    @Generated
    public LocalReadLaterItem() {
    }

    /**
     * Saves the given article now. A null article gives an empty item dated now.
     */
    @Keep
    public LocalReadLaterItem(LocalArticle article) {
        if (article != null) {
            this.id = article.getId();
            this.storyId = article.getId();
            this.shareSiteUrl = article.getShareSiteUrl();
            this.thumbnailHeadline = article.getThumbHeadline();
        }
        this.savedDate = new Date();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoryId() {
        return this.storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getShareSiteUrl() {
        return this.shareSiteUrl;
    }

    public void setShareSiteUrl(String shareSiteUrl) {
        this.shareSiteUrl = shareSiteUrl;
    }

    public String getThumbnailHeadline() {
        return this.thumbnailHeadline;
    }

    public void setThumbnailHeadline(String thumbnailHeadline) {
        this.thumbnailHeadline = thumbnailHeadline;
    }

    public Date getSavedDate() {
        return this.savedDate;
    }

    public void setSavedDate(Date savedDate) {
        this.savedDate = savedDate;
    }
}
