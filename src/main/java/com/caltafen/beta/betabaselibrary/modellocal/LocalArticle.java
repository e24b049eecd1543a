package com.caltafen.beta.betabaselibrary.modellocal;


import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToOne;

import com.caltafen.beta.betabaselibrary.model.PublishData;

/**
 * A stored article of a section: its thumbnail texts and image urls, the urls of its content
 * archive (1x and 2x), and whether that archive is downloaded and extracted (isDownloaded) or
 * queued (isDownloading).
 */
@Entity(active = true)
public class LocalArticle {

    @Id
    private String id;

    private String sectionId;

    @NotNull
    private int position;

    private String thumbHeadline;

    private String thumbKicker;

    private String thumbSubhead;

    private String thumbSmUrl1x;

    private String thumbSmUrl2x;

    private String thumbMdUrl1x;

    private String thumbMdUrl2x;

    private String thumbLgUrl2x;

    private String storyZipUrl1x;

    private String storyZipUrl2x;

    private String shareSiteUrl;

    @NotNull
    private boolean showInSection;

    @NotNull
    private boolean isAd;

    @Convert(converter = PublishDataConverter.class, columnType = String.class)
    private PublishData publishData;

    @NotNull
    private boolean isDownloaded;

    @NotNull
    private boolean isDownloading;

    @ToOne(joinProperty = "sectionId")
    private LocalSection section;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient LocalArticleDao myDao;

    @Generated
    private transient String section__resolvedKey;

    @Generated
    public LocalArticle(String id, String sectionId, int position, String thumbHeadline, String thumbKicker, String thumbSubhead, String thumbSmUrl1x, String thumbSmUrl2x, String thumbMdUrl1x, String thumbMdUrl2x, String thumbLgUrl2x, String storyZipUrl1x, String storyZipUrl2x, String shareSiteUrl, boolean showInSection, boolean isAd, PublishData publishData, boolean isDownloaded, boolean isDownloading) {
        this.id = id;
        this.sectionId = sectionId;
        this.position = position;
        this.thumbHeadline = thumbHeadline;
        this.thumbKicker = thumbKicker;
        this.thumbSubhead = thumbSubhead;
        this.thumbSmUrl1x = thumbSmUrl1x;
        this.thumbSmUrl2x = thumbSmUrl2x;
        this.thumbMdUrl1x = thumbMdUrl1x;
        this.thumbMdUrl2x = thumbMdUrl2x;
        this.thumbLgUrl2x = thumbLgUrl2x;
        this.storyZipUrl1x = storyZipUrl1x;
        this.storyZipUrl2x = storyZipUrl2x;
        this.shareSiteUrl = shareSiteUrl;
        this.showInSection = showInSection;
        this.isAd = isAd;
        this.publishData = publishData;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
    }

    @Generated
    public LocalArticle() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getThumbHeadline() {
        return this.thumbHeadline;
    }

    public void setThumbHeadline(String thumbHeadline) {
        this.thumbHeadline = thumbHeadline;
    }

    public String getThumbKicker() {
        return this.thumbKicker;
    }

    public void setThumbKicker(String thumbKicker) {
        this.thumbKicker = thumbKicker;
    }

    public String getThumbSubhead() {
        return this.thumbSubhead;
    }

    public void setThumbSubhead(String thumbSubhead) {
        this.thumbSubhead = thumbSubhead;
    }

    public String getThumbSmUrl1x() {
        return this.thumbSmUrl1x;
    }

    public void setThumbSmUrl1x(String thumbSmUrl1x) {
        this.thumbSmUrl1x = thumbSmUrl1x;
    }

    public String getThumbSmUrl2x() {
        return this.thumbSmUrl2x;
    }

    public void setThumbSmUrl2x(String thumbSmUrl2x) {
        this.thumbSmUrl2x = thumbSmUrl2x;
    }

    public String getThumbMdUrl1x() {
        return this.thumbMdUrl1x;
    }

    public void setThumbMdUrl1x(String thumbMdUrl1x) {
        this.thumbMdUrl1x = thumbMdUrl1x;
    }

    public String getThumbMdUrl2x() {
        return this.thumbMdUrl2x;
    }

    public void setThumbMdUrl2x(String thumbMdUrl2x) {
        this.thumbMdUrl2x = thumbMdUrl2x;
    }

    public String getThumbLgUrl2x() {
        return this.thumbLgUrl2x;
    }

    public void setThumbLgUrl2x(String thumbLgUrl2x) {
        this.thumbLgUrl2x = thumbLgUrl2x;
    }

    public String getStoryZipUrl1x() {
        return this.storyZipUrl1x;
    }

    public void setStoryZipUrl1x(String storyZipUrl1x) {
        this.storyZipUrl1x = storyZipUrl1x;
    }

    public String getStoryZipUrl2x() {
        return this.storyZipUrl2x;
    }

    public void setStoryZipUrl2x(String storyZipUrl2x) {
        this.storyZipUrl2x = storyZipUrl2x;
    }

    public String getShareSiteUrl() {
        return this.shareSiteUrl;
    }

    public void setShareSiteUrl(String shareSiteUrl) {
        this.shareSiteUrl = shareSiteUrl;
    }

    public boolean getShowInSection() {
        return this.showInSection;
    }

    public void setShowInSection(boolean showInSection) {
        this.showInSection = showInSection;
    }

    public boolean getIsAd() {
        return this.isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public PublishData getPublishData() {
        return this.publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    public boolean getIsDownloaded() {
        return this.isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean getIsDownloading() {
        return this.isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public LocalSection getSection() {
        String __key = this.sectionId;
        if (section__resolvedKey == null || section__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalSectionDao targetDao = daoSession.getLocalSectionDao();
            LocalSection sectionNew = targetDao.load(__key);
            synchronized (this) {
                section = sectionNew;
                section__resolvedKey = __key;
            }
        }
        return section;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void setSection(LocalSection section) {
        synchronized (this) {
            this.section = section;
            sectionId = section == null ? null : section.getId();
            section__resolvedKey = sectionId;
        }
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
        myDao = daoSession != null ? daoSession.getLocalArticleDao() : null;
    }
}
