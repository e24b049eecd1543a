/*
 * Holds one edition's metadata, its sections and its obituary data, and offers three lookups that
 * walk the sections and their articles. Each lookup loops over the same sections list and skips
 * null entries, so setSections must have been called with a non-null list first. The obituary
 * flags and list are plain stored values that nothing here keeps in step with each other.
 */
package com.caltafen.beta.betabaselibrary.model.edition;

import com.caltafen.beta.betabaselibrary.model.ObitItem;
import com.caltafen.beta.betabaselibrary.model.PublishData;
import com.caltafen.beta.betabaselibrary.model.Section;
import com.caltafen.beta.betabaselibrary.model.article.Article;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Model class representing an edition
 */
public class Edition {

    /********************************** Private Variables **********************************/

    private List<Section> sections;
    private PublishData publishData;
    /**
     * Boxed so that null can stand for a value that was never set; expandLeadStory below works the
     * same way.
     */
    private Boolean leadStoryLogoBlackOnWhite;
    private EditionType editionType;
    private Date editionDate;
    private String title;
    private String id;
    private List<ObitItem> obits;
    /**
     * Stays false until setIncludesManifest is called.
     */
    private boolean includesManifest = false;
    private String obituaryUrl;
    private boolean hasObituaries;
    /**
     * Downloaded and downloading are stored independently, and no method here clears one when the
     * other is set.
     */
    private boolean isObitsDownloaded;
    private boolean isObitsDownloading;
    private Boolean expandLeadStory;


    /******************************** Getters and Setters *********************************/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getEditionDate() {
        return editionDate;
    }

    public void setEditionDate(Date editionDate) {
        this.editionDate = editionDate;
    }

    public EditionType getEditionType() {
        return editionType;
    }

    public void setEditionType(EditionType editionType) {
        this.editionType = editionType;
    }

    public Boolean getLeadStoryLogoBlackOnWhite () {
        return leadStoryLogoBlackOnWhite;
    }

    public void setLeadStoryLogoBlackOnWhite (Boolean leadStoryLogoBlackOnWhite) {
        this.leadStoryLogoBlackOnWhite = leadStoryLogoBlackOnWhite;
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public boolean isIncludesManifest() {
        return includesManifest;
    }

    public void setIncludesManifest(boolean includesManifest) {
        this.includesManifest = includesManifest;
    }

    public boolean isHasObituaries() {
        return hasObituaries;
    }

    public void setHasObituaries(boolean hasObituaries) {
        this.hasObituaries = hasObituaries;
    }

    public String getObituaryUrl() {
        return obituaryUrl;
    }

    public void setObituaryUrl(String obituaryUrl) {
        this.obituaryUrl = obituaryUrl;
    }

    public boolean isObitsDownloaded() {
        return isObitsDownloaded;
    }

    public void setObitsDownloaded(boolean obitsDownloaded) {
        isObitsDownloaded = obitsDownloaded;
    }

    public boolean isObitsDownloading() {
        return isObitsDownloading;
    }

    public void setObitsDownloading(boolean obitsDownloading) {
        isObitsDownloading = obitsDownloading;
    }

    public List<ObitItem> getObits() {
        return obits;
    }

    public void setObits(List<ObitItem> obits) {
        this.obits = obits;
    }

    public Boolean getExpandLeadStory() {
        return expandLeadStory;
    }

    public void setExpandLeadStory(Boolean expandLeadStory) {
        this.expandLeadStory = expandLeadStory;
    }


    /************************************ Public Methods ***********************************/

    /**
     * Gets the aggregated articles in the sections list.
     * @return a list of all the Articles
     */
    public List<Article> allArticles() {
        // Articles are added section by section in list order, so the result keeps each section's
        // article order. Each non-null section's getArticles must return a non-null list, since
        // addAll of null throws NullPointerException.
        List<Article> allArts = new ArrayList<Article>();

        for(Section sec : sections) {
            if(sec != null) {
                allArts.addAll(sec.getArticles());
            }
        }

        return allArts;
    }


    /**
     * Gets the total size of articles within the edition (in bytes).
     */
    public long editionByteSize() {
        // Sums getFileSize over every article in every non-null section into a long; for example,
        // sections holding articles of 1,000 and 2,500 bytes give 3,500.
        long val = 0;

        for(Section sec : sections) {
            if(sec != null) {
                for(Article art: sec.getArticles()) {
                    val += art.getFileSize();
                }
            }
        }

        return val;
    }


    /**
     * Gets the section to which the given article belongs
     * @return Section that contains the article or null if
     * it is not found.
     */
    public Section getSection(Article article) {
        // Stays null when the article is null or when no section holds an article with the same
        // id.
        Section rSeg = null;

        if(article != null) {
            for(Section sec : this.sections) {
                if(sec != null) {
                    for(Article art: sec.getArticles()) {
                        // Articles match by id, not by reference, and the loop keeps going after a
                        // match, so if an id appears in several sections the last of them is
                        // returned. Each article's id must be non-null, since equals is called on
                        // it.
                        if (art.getId().equals(article.getId())) {
                            rSeg = sec;
                        }
                    }
                }
            }
        }

        return rSeg;
    }
}
