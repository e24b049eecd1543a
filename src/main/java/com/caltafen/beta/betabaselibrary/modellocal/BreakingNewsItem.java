package com.caltafen.beta.betabaselibrary.modellocal;

import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored breaking-news story. publishDate is the display text of its publication time when the
 * source gives one; lastViewedTime is when it was last opened, 0 when never.
 */
@Entity(active = true)
public class BreakingNewsItem {

    @Id
    private String id;

    private Date breakingNewsDate;

    private String thumbnailHeadline;

    private String thumbnailKicker;

    private String thumbnailUrl1x;

    private String thumbnailUrl2x;

    private String publishDate;

    private String shareSiteUrl;

    private Long lastViewedTime;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient BreakingNewsItemDao myDao;

    @Generated
    public BreakingNewsItem(String id, Date breakingNewsDate, String thumbnailHeadline, String thumbnailKicker, String thumbnailUrl1x, String thumbnailUrl2x, String publishDate, String shareSiteUrl, Long lastViewedTime) {
        this.id = id;
        this.breakingNewsDate = breakingNewsDate;
        this.thumbnailHeadline = thumbnailHeadline;
        this.thumbnailKicker = thumbnailKicker;
        this.thumbnailUrl1x = thumbnailUrl1x;
        this.thumbnailUrl2x = thumbnailUrl2x;
        this.publishDate = publishDate;
        this.shareSiteUrl = shareSiteUrl;
        this.lastViewedTime = lastViewedTime;
    }

    @Generated
    public BreakingNewsItem() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getBreakingNewsDate() {
        return this.breakingNewsDate;
    }

    public void setBreakingNewsDate(Date breakingNewsDate) {
        this.breakingNewsDate = breakingNewsDate;
    }

    public String getThumbnailHeadline() {
        return this.thumbnailHeadline;
    }

    public void setThumbnailHeadline(String thumbnailHeadline) {
        this.thumbnailHeadline = thumbnailHeadline;
    }

    public String getThumbnailKicker() {
        return this.thumbnailKicker;
    }

    public void setThumbnailKicker(String thumbnailKicker) {
        this.thumbnailKicker = thumbnailKicker;
    }

    public String getThumbnailUrl1x() {
        return this.thumbnailUrl1x;
    }

    public void setThumbnailUrl1x(String thumbnailUrl1x) {
        this.thumbnailUrl1x = thumbnailUrl1x;
    }

    public String getThumbnailUrl2x() {
        return this.thumbnailUrl2x;
    }

    public void setThumbnailUrl2x(String thumbnailUrl2x) {
        this.thumbnailUrl2x = thumbnailUrl2x;
    }

    public String getPublishDate() {
        return this.publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getShareSiteUrl() {
        return this.shareSiteUrl;
    }

    public void setShareSiteUrl(String shareSiteUrl) {
        this.shareSiteUrl = shareSiteUrl;
    }

    public Long getLastViewedTime() {
        return this.lastViewedTime;
    }

    public void setLastViewedTime(Long lastViewedTime) {
        this.lastViewedTime = lastViewedTime;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBreakingNewsItemDao() : null;
    }
}
