package com.caltafen.beta.betabaselibrary.modellocal;

import java.util.List;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;

import com.caltafen.beta.betabaselibrary.model.PublishData;

/**
 * A stored edition: the listing data of the editions API, its sections in display order, and the
 * download state of its articles and obituaries. isManual marks an edition the user opened by
 * choice rather than one fetched automatically.
 */
@Entity(active = true)
public class LocalEdition {

    @Id
    private String id;

    private String title;

    private Date editionDate;

    /** "Daily" or "Special", as EditionType.toString() writes it. */
    private String editionType;

    @Convert(converter = PublishDataConverter.class, columnType = String.class)
    private PublishData publishData;

    @NotNull
    private boolean leadStoryLogoBlackOnWhite;

    @NotNull
    private boolean expandLeadStory;

    private String obituaryUrl;

    @NotNull
    private boolean hasObituaries;

    @NotNull
    private boolean isDownloaded;

    @NotNull
    private boolean isDownloading;

    @NotNull
    private boolean isObitsDownloaded;

    @NotNull
    private boolean isObitsDownloading;

    @NotNull
    private boolean isManual;

    @ToMany(referencedJoinProperty = "editionId")
    @OrderBy("position ASC")
    private List<LocalSection> sections;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient LocalEditionDao myDao;

    @Generated
    public LocalEdition(String id, String title, Date editionDate, String editionType, PublishData publishData, boolean leadStoryLogoBlackOnWhite, boolean expandLeadStory, String obituaryUrl, boolean hasObituaries, boolean isDownloaded, boolean isDownloading, boolean isObitsDownloaded, boolean isObitsDownloading, boolean isManual) {
        this.id = id;
        this.title = title;
        this.editionDate = editionDate;
        this.editionType = editionType;
        this.publishData = publishData;
        this.leadStoryLogoBlackOnWhite = leadStoryLogoBlackOnWhite;
        this.expandLeadStory = expandLeadStory;
        this.obituaryUrl = obituaryUrl;
        this.hasObituaries = hasObituaries;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
        this.isObitsDownloaded = isObitsDownloaded;
        this.isObitsDownloading = isObitsDownloading;
        this.isManual = isManual;
    }

    @Generated
    public LocalEdition() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getEditionDate() {
        return this.editionDate;
    }

    public void setEditionDate(Date editionDate) {
        this.editionDate = editionDate;
    }

    public String getEditionType() {
        return this.editionType;
    }

    public void setEditionType(String editionType) {
        this.editionType = editionType;
    }

    public PublishData getPublishData() {
        return this.publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    public boolean getLeadStoryLogoBlackOnWhite() {
        return this.leadStoryLogoBlackOnWhite;
    }

    public void setLeadStoryLogoBlackOnWhite(boolean leadStoryLogoBlackOnWhite) {
        this.leadStoryLogoBlackOnWhite = leadStoryLogoBlackOnWhite;
    }

    public boolean getExpandLeadStory() {
        return this.expandLeadStory;
    }

    public void setExpandLeadStory(boolean expandLeadStory) {
        this.expandLeadStory = expandLeadStory;
    }

    public String getObituaryUrl() {
        return this.obituaryUrl;
    }

    public void setObituaryUrl(String obituaryUrl) {
        this.obituaryUrl = obituaryUrl;
    }

    public boolean getHasObituaries() {
        return this.hasObituaries;
    }

    public void setHasObituaries(boolean hasObituaries) {
        this.hasObituaries = hasObituaries;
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

    public boolean getIsObitsDownloaded() {
        return this.isObitsDownloaded;
    }

    public void setIsObitsDownloaded(boolean isObitsDownloaded) {
        this.isObitsDownloaded = isObitsDownloaded;
    }

    public boolean getIsObitsDownloading() {
        return this.isObitsDownloading;
    }

    public void setIsObitsDownloading(boolean isObitsDownloading) {
        this.isObitsDownloading = isObitsDownloading;
    }

    public boolean getIsManual() {
        return this.isManual;
    }

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<LocalSection> getSections() {
        if (sections == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalSectionDao targetDao = daoSession.getLocalSectionDao();
            List<LocalSection> sectionsNew = targetDao._queryLocalEdition_Sections(id);
            synchronized (this) {
                if (sections == null) {
                    sections = sectionsNew;
                }
            }
        }
        return sections;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated
    public synchronized void resetSections() {
        sections = null;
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
        myDao = daoSession != null ? daoSession.getLocalEditionDao() : null;
    }

    /** The lead-story flag read as a yes/no property (isLeadStoryLogoBlackOnWhite). */
    @Keep
    public boolean isLeadStoryLogoBlackOnWhite() {
        return this.leadStoryLogoBlackOnWhite;
    }

    /** The expand flag read as a yes/no property (isExpandLeadStory). */
    @Keep
    public boolean isExpandLeadStory() {
        return this.expandLeadStory;
    }
}
