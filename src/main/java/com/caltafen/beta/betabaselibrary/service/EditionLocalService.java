/*
 * Keeps the greenDAO tables of editions, sections and articles in step with edition manifests from
 * the API, and answers look-ups for the edition screens. getOrCreateLocalEdition runs store inside
 * one transaction. store upserts the edition row, then, for each manifest section, upserts the
 * section and its articles through storeArticle, and deletes articles and sections the manifest no
 * longer lists. storeArticle keeps an article's download flags unless the manifest's dateModified
 * is newer. The service is a singleton: init must run before getInstance, which throws otherwise.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.util.Log;

import com.caltafen.beta.betabaselibrary.model.PublishData;
import com.caltafen.beta.betabaselibrary.model.edition.EditionType;
import com.caltafen.beta.betabaselibrary.modellocal.DaoSession;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticle;
import com.caltafen.beta.betabaselibrary.modellocal.LocalArticleDao;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEdition;
import com.caltafen.beta.betabaselibrary.modellocal.LocalEditionDao;
import com.caltafen.beta.betabaselibrary.modellocal.LocalSection;
import com.caltafen.beta.betabaselibrary.modellocal.LocalSectionDao;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifest;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifestArticle;
import com.caltafen.beta.betabaselibrary.modelremote.RemoteEditionManifestSection;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored editions: turns edition manifests from the API into LocalEdition, LocalSection and
 * LocalArticle rows, and answers the look-ups of the edition screens.
 */
public class EditionLocalService {
    private static final String TAG = "EditionLocalService";
    /**
     * Set by init; getInstance throws until then.
     */
    private static EditionLocalService instance;

    /**
     * Session used for every query and write in this service.
     */
    private final DaoSession daoSession;

    public static void init(DaoSession daoSession) {
        instance = new EditionLocalService(daoSession);
    }

    public static EditionLocalService getInstance() {
        if (instance == null) {
            throw new RuntimeException("Service singleton not initialized");
        }
        return instance;
    }

    private EditionLocalService(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The stored edition with the id, or null (also for a null id).
     */
    public LocalEdition getLocalEdition(String editionId) {
        // A null id returns null without touching the database.
        if (editionId == null) {
            return null;
        }
        return daoSession.getLocalEditionDao().load(editionId);
    }

    /**
     * The stored article with the id, or null (also for a null id).
     */
    public LocalArticle fetchArticle(String articleId) {
        if (articleId == null) {
            return null;
        }
        return daoSession.getLocalArticleDao().load(articleId);
    }

    /**
     * True when no edition with the manifest's id is stored yet.
     */
    public boolean isEditionNew(RemoteEditionManifest manifest) {
        // Also true when manifest.id is null, since getLocalEdition returns null for a null id.
        return getLocalEdition(manifest.id) == null;
    }

    /**
     * Stores each manifest of the list. A null list (a failed fetch) stores nothing.
     */
    public void createLocalEditions(List<RemoteEditionManifest> manifests) {
        if (manifests == null) {
            return;
        }
        // Each manifest is stored in its own transaction through getOrCreateLocalEdition.
        for (RemoteEditionManifest manifest : manifests) {
            getOrCreateLocalEdition(manifest);
        }
    }

    /**
     * Stores the manifest and returns its edition. An edition already stored is brought up to
     * date: its listing data and its sections and articles follow the manifest, sections and
     * articles that left it are removed, and the download state is kept for each article except
     * one that changed since (newer dateModified), which must be downloaded again.
     */
    public LocalEdition getOrCreateLocalEdition(final RemoteEditionManifest manifest) {
        // callInTxNoException wraps the whole upsert in one transaction, so the edition, its
        // sections and articles, and the deletions commit together.
        return daoSession.callInTxNoException(() -> store(manifest));
    }

    private LocalEdition store(RemoteEditionManifest manifest) {
        LocalEditionDao editionDao = daoSession.getLocalEditionDao();
        LocalSectionDao sectionDao = daoSession.getLocalSectionDao();
        LocalArticleDao articleDao = daoSession.getLocalArticleDao();

        LocalEdition edition = editionDao.load(manifest.id);
        boolean isNew = edition == null;
        if (isNew) {
            edition = new LocalEdition();
            edition.setId(manifest.id);
        }
        edition.setTitle(manifest.title);
        edition.setEditionDate(manifest.editionDate);
        // A manifest without editionType is stored as DAILY, so it matches the daily filters of
        // getLatestLocalEdition and getLocalEditions.
        edition.setEditionType(manifest.editionType != null ? manifest.editionType : EditionType.DAILY.toString());
        edition.setPublishData(manifest.publishData);
        edition.setLeadStoryLogoBlackOnWhite(manifest.leadStoryLogoBlackOnWhite);
        edition.setExpandLeadStory(manifest.expandLeadStory);
        edition.setHasObituaries(manifest.hasObituaries);
        edition.setObituaryUrl(manifest.obituaryUrl);
        // Insert or update is chosen by whether the earlier load found a row for this id.
        if (isNew) {
            editionDao.insert(edition);
        } else {
            editionDao.update(edition);
        }

        // Collects every section id the manifest lists, so that sections missing from it can be
        // removed after the loop.
        Set<String> sectionIds = new HashSet<>();
        List<RemoteEditionManifestSection> remoteSections = manifest.sections != null ? manifest.sections : new ArrayList<>();
        // The index in the manifest becomes the stored position; for example, the third section
        // gets position 2.
        for (int sectionIndex = 0; sectionIndex < remoteSections.size(); sectionIndex++) {
            RemoteEditionManifestSection remoteSection = remoteSections.get(sectionIndex);
            sectionIds.add(remoteSection.id);
            LocalSection section = sectionDao.load(remoteSection.id);
            boolean sectionIsNew = section == null;
            if (sectionIsNew) {
                section = new LocalSection();
                section.setId(remoteSection.id);
            }
            // The edition id is set on every pass, so a section stored earlier under another
            // edition is moved to this one.
            section.setEditionId(edition.getId());
            section.setPosition(sectionIndex);
            section.setTitle(remoteSection.title);
            section.setSectionPrimaryColor(remoteSection.sectionPrimaryColor);
            section.setSectionSecondaryColor(remoteSection.sectionSecondaryColor);
            if (sectionIsNew) {
                sectionDao.insert(section);
            } else {
                sectionDao.update(section);
            }

            Set<String> articleIds = new HashSet<>();
            List<RemoteEditionManifestArticle> remoteArticles = remoteSection.articles != null ? remoteSection.articles : new ArrayList<>();
            for (int articleIndex = 0; articleIndex < remoteArticles.size(); articleIndex++) {
                RemoteEditionManifestArticle remoteArticle = remoteArticles.get(articleIndex);
                articleIds.add(remoteArticle.id);
                storeArticle(articleDao, remoteArticle, section.getId(), articleIndex);
            }
            // After the upserts, every stored article of this section whose id the manifest did
            // not list is deleted. For example, stored a1, a2 and a3 against a manifest listing a1
            // and a3 deletes a2.
            for (LocalArticle article : articleDao.queryBuilder().where(LocalArticleDao.Properties.SectionId.eq(section.getId())).list()) {
                if (!articleIds.contains(article.getId())) {
                    articleDao.delete(article);
                }
            }
            // Clears the section's cached article list, so the next read sees the rows just
            // written and deleted.
            section.resetArticles();
        }
        // Sections of this edition that the manifest dropped are deleted together with all their
        // article rows.
        for (LocalSection section : sectionDao.queryBuilder().where(LocalSectionDao.Properties.EditionId.eq(edition.getId())).list()) {
            if (!sectionIds.contains(section.getId())) {
                articleDao.deleteInTx(articleDao.queryBuilder().where(LocalArticleDao.Properties.SectionId.eq(section.getId()))
                        .list());
                sectionDao.delete(section);
            }
        }
        // Clears the edition's cached section list, for the same reason as resetArticles above.
        edition.resetSections();
        Log.d(TAG, "Stored edition " + edition.getId() + " with " + remoteSections.size() + " sections");
        return edition;
    }

    /**
     * Upserts one article row by id. A stored article keeps its download flags unless the remote
     * copy is newer.
     */
    private void storeArticle(LocalArticleDao articleDao, RemoteEditionManifestArticle remote, String sectionId, int position) {
        LocalArticle article = articleDao.load(remote.id);
        boolean isNew = article == null;
        if (isNew) {
            article = new LocalArticle();
            article.setId(remote.id);
        } else if (isNewer(remote.publishData, article.getPublishData())) {
            // changed content: the stored archive is out of date
            article.setIsDownloaded(false);
            article.setIsDownloading(false);
        }
        // Section and position are overwritten each time, so an article that moved between
        // sections or was reordered follows the manifest.
        article.setSectionId(sectionId);
        article.setPosition(position);
        article.setThumbHeadline(remote.thumbHeadline);
        article.setThumbKicker(remote.thumbKicker);
        article.setThumbSubhead(remote.thumbSubhead);
        article.setThumbSmUrl1x(remote.thumbSmUrl1x);
        article.setThumbSmUrl2x(remote.thumbSmUrl2x);
        article.setThumbMdUrl1x(remote.thumbMdUrl1x);
        article.setThumbMdUrl2x(remote.thumbMdUrl2x);
        article.setThumbLgUrl2x(remote.thumbLgUrl2x);
        article.setStoryZipUrl1x(remote.storyZipUrl1x);
        article.setStoryZipUrl2x(remote.storyZipUrl2x);
        article.setShareSiteUrl(remote.shareSiteUrl);
        article.setShowInSection(remote.showInSection);
        article.setIsAd(remote.isAd);
        // The remote publish data is stored after the comparison, so the next manifest is compared
        // against this dateModified.
        article.setPublishData(remote.publishData);
        if (isNew) {
            articleDao.insert(article);
        } else {
            articleDao.update(article);
        }
    }

    /**
     * True only when the remote dateModified exists and the local one is missing or earlier. A
     * remote date later than the local one counts as newer, equal dates do not, and a missing
     * remote date never does.
     */
    private static boolean isNewer(PublishData remote, PublishData local) {
        Date remoteDate = remote != null ? remote.dateModified : null;
        Date localDate = local != null ? local.dateModified : null;
        return remoteDate != null && (localDate == null || remoteDate.after(localDate));
    }

    /**
     * The stored edition with the latest edition date, among daily editions only when dailyOnly
     * is set; null when there is none.
     */
    public LocalEdition getLatestLocalEdition(boolean dailyOnly) {
        // The dailyOnly filter compares the stored type text with EditionType.DAILY.toString(),
        // the same text store writes for a missing type.
        QueryBuilder<LocalEdition> query = daoSession.getLocalEditionDao().queryBuilder();
        if (dailyOnly) {
            query.where(LocalEditionDao.Properties.EditionType.eq(EditionType.DAILY.toString()));
        }
        // Descending edition date with limit 1 yields the newest row. No matching row gives an
        // empty list and so null.
        List<LocalEdition> editions = query.orderDesc(LocalEditionDao.Properties.EditionDate).limit(1).list();
        return editions.isEmpty() ? null : editions.get(0);
    }

    /**
     * The stored editions of the chosen types, newest edition date first.
     */
    public List<LocalEdition> getLocalEditions(boolean daily, boolean special) {
        // Builds the type texts to match. With neither flag set, the method returns an empty list
        // without querying.
        List<String> types = new ArrayList<>();
        if (daily) {
            types.add(EditionType.DAILY.toString());
        }
        if (special) {
            types.add(EditionType.SPECIAL.toString());
        }
        if (types.isEmpty()) {
            return new ArrayList<>();
        }
        // Editions whose stored type is neither the DAILY nor the SPECIAL text never appear in
        // this result.
        return daoSession.getLocalEditionDao().queryBuilder()
                .where(LocalEditionDao.Properties.EditionType.in(types))
                .orderDesc(LocalEditionDao.Properties.EditionDate)
                .list();
    }
}
