package com.caltafen.beta.betabaselibrary.modellocal;

import java.util.List;
import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A stored section of an edition. position is its place in the edition; the colours are the
 * "#RRGGBB" texts of the manifest.
 */
@Entity(active = true)
public class LocalSection {

    @Id
    private String id;

    private String editionId;

    @NotNull
    private int position;

    private String title;

    private String sectionPrimaryColor;

    private String sectionSecondaryColor;

    @ToOne(joinProperty = "editionId")
    private LocalEdition edition;

    @ToMany(referencedJoinProperty = "sectionId")
    @OrderBy("position ASC")
    private List<LocalArticle> articles;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient LocalSectionDao myDao;

    @Generated
    private transient String edition__resolvedKey;

    @Generated
    public LocalSection(String id, String editionId, int position, String title, String sectionPrimaryColor, String sectionSecondaryColor) {
        this.id = id;
        this.editionId = editionId;
        this.position = position;
        this.title = title;
        this.sectionPrimaryColor = sectionPrimaryColor;
        this.sectionSecondaryColor = sectionSecondaryColor;
    }

    @Generated
    public LocalSection() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEditionId() {
        return this.editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSectionPrimaryColor() {
        return this.sectionPrimaryColor;
    }

    public void setSectionPrimaryColor(String sectionPrimaryColor) {
        this.sectionPrimaryColor = sectionPrimaryColor;
    }

    public String getSectionSecondaryColor() {
        return this.sectionSecondaryColor;
    }

    public void setSectionSecondaryColor(String sectionSecondaryColor) {
        this.sectionSecondaryColor = sectionSecondaryColor;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public LocalEdition getEdition() {
        String __key = this.editionId;
        if (edition__resolvedKey == null || edition__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalEditionDao targetDao = daoSession.getLocalEditionDao();
            LocalEdition editionNew = targetDao.load(__key);
            synchronized (this) {
                edition = editionNew;
                edition__resolvedKey = __key;
            }
        }
        return edition;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void setEdition(LocalEdition edition) {
        synchronized (this) {
            this.edition = edition;
            editionId = edition == null ? null : edition.getId();
            edition__resolvedKey = editionId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<LocalArticle> getArticles() {
        if (articles == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalArticleDao targetDao = daoSession.getLocalArticleDao();
            List<LocalArticle> articlesNew = targetDao._queryLocalSection_Articles(id);
            synchronized (this) {
                if (articles == null) {
                    articles = articlesNew;
                }
            }
        }
        return articles;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated
    public synchronized void resetArticles() {
        articles = null;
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
        myDao = daoSession != null ? daoSession.getLocalSectionDao() : null;
    }

    /**
     * The section's articles without its ad slides, in display order. The list is new on each
     * call.
     */
    @Keep
    public List<LocalArticle> getNonAdArticles() {
        List<LocalArticle> nonAdArticles = new ArrayList<>();
        for (LocalArticle article : getArticles()) {
            if (!article.getIsAd()) {
                nonAdArticles.add(article);
            }
        }
        return nonAdArticles;
    }
}
