/*
 * Holds the local record of one paper edition and its download progress as a mutable bean. A
 * setter exists only for the download flags, the html list and the articleImages list; every other
 * field is fixed at construction. Getters hand out the stored lists themselves, so changes made
 * through a returned list show up in this record and in any copy() that shares it.
 */
package com.caltafen.beta.betabaselibrary.model.paperedition;

import com.welsarel.interactiveads.data.RichMediaAd;
import com.welsarel.interactiveads.data.RichMediaAds;

import java.util.List;

/**
 * The local record of one paper edition (<date>/edition.js): its pages, sections, articles and ads
 * as built from the master manifest, and how far its download has come.
 */
public class PaperEditionDetail {

    /**
     * The pages as the viewer shows them. setHtml replaces the whole list rather than editing it.
     */
    private List<PaperEditionHtml> html;
    /**
     * downloaded and downloading are independent flags. Callers set each one themselves; neither
     * setter touches the other.
     */
    private boolean downloaded;
    private String lastModified;
    private boolean downloading;
    /**
     * The date is held both as a string and as an int. Both come only from the constructor, so
     * they agree only if the caller passed matching values.
     */
    private String stringDate;
    private int numericDate;
    private List<String> sectionLetters;
    /**
     * fontsDownloaded and mainDownloadsDone record separate steps of the download, each flipped by
     * its own setter.
     */
    private boolean fontsDownloaded;
    private boolean mainDownloadsDone;
    private List<Integer> sectionPageNumbers;
    private List<PaperEditionPage> pages;
    /**
     * The image flags work like downloaded and downloading: two separate booleans, each set on its
     * own.
     */
    private boolean imagesDownloaded;
    private String editionImage;
    private List<PaperEditionSectionImages> sectionImages;
    private List<String> sectionNames;
    private List<PaperEditionArticleImages> articleImages;
    private List<PaperEditionArticle> articles;
    private boolean imagesDownloading;
    private List<Integer> doublePageArray;
    private List<RichMediaAd> interactiveAds;
    private List<PaperSectionPageIds> sectionPageIdsMap;
    /**
     * The ad timestamps have no setters. When the server reports a newer value, the caller must
     * build a new record to hold it.
     */
    private String adsLastModifiedDate;
    private List<RichMediaAds> richMediaAds;
    private String richMediaAdsLastModified;

    /**
     * Takes twenty-four values by position, with booleans interleaved among lists and strings.
     * Swapping two adjacent booleans, such as fontsDownloaded and mainDownloadsDone, still
     * compiles. Any new field must be added here and in copy() in the same order.
     */
    public PaperEditionDetail(
            List<PaperEditionHtml> html,
            boolean downloaded,
            String lastModified,
            boolean downloading,
            String stringDate,
            int numericDate,
            List<String> sectionLetters,
            boolean fontsDownloaded,
            boolean mainDownloadsDone,
            List<Integer> sectionPageNumbers,
            List<PaperEditionPage> pages,
            boolean imagesDownloaded,
            String editionImage,
            List<PaperEditionSectionImages> sectionImages,
            List<String> sectionNames,
            List<PaperEditionArticleImages> articleImages,
            List<PaperEditionArticle> articles,
            boolean imagesDownloading,
            List<Integer> doublePageArray,
            List<RichMediaAd> interactiveAds,
            List<PaperSectionPageIds> sectionPageIdsMap,
            String adsLastModifiedDate,
            List<RichMediaAds> richMediaAds,
            String richMediaAdsLastModified) {
        this.html = html;
        this.downloaded = downloaded;
        this.lastModified = lastModified;
        this.downloading = downloading;
        this.stringDate = stringDate;
        this.numericDate = numericDate;
        this.sectionLetters = sectionLetters;
        this.fontsDownloaded = fontsDownloaded;
        this.mainDownloadsDone = mainDownloadsDone;
        this.sectionPageNumbers = sectionPageNumbers;
        this.pages = pages;
        this.imagesDownloaded = imagesDownloaded;
        this.editionImage = editionImage;
        this.sectionImages = sectionImages;
        this.sectionNames = sectionNames;
        this.articleImages = articleImages;
        this.articles = articles;
        this.imagesDownloading = imagesDownloading;
        this.doublePageArray = doublePageArray;
        this.interactiveAds = interactiveAds;
        this.sectionPageIdsMap = sectionPageIdsMap;
        this.adsLastModifiedDate = adsLastModifiedDate;
        this.richMediaAds = richMediaAds;
        this.richMediaAdsLastModified = richMediaAdsLastModified;
    }

    /** A shallow copy: the lists are shared with this record. */
    public PaperEditionDetail copy() {
        // Flags are primitives, so setting downloaded on the copy leaves the original untouched.
        // Adding a page to getPages() on either one is seen by both, because the list is shared.
        return new PaperEditionDetail(
                html,
                downloaded,
                lastModified,
                downloading,
                stringDate,
                numericDate,
                sectionLetters,
                fontsDownloaded,
                mainDownloadsDone,
                sectionPageNumbers,
                pages,
                imagesDownloaded,
                editionImage,
                sectionImages,
                sectionNames,
                articleImages,
                articles,
                imagesDownloading,
                doublePageArray,
                interactiveAds,
                sectionPageIdsMap,
                adsLastModifiedDate,
                richMediaAds,
                richMediaAdsLastModified);
    }

    public List<PaperEditionHtml> getHtml() {
        return html;
    }

    /**
     * Earlier copy() results keep the previous list, because only this record's reference is
     * replaced.
     */
    public void setHtml(List<PaperEditionHtml> html) {
        this.html = html;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Reads the same field as isDownloaded, so the two always agree.
     */
    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLastModified() {
        return lastModified;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getStringDate() {
        return stringDate;
    }

    public int getNumericDate() {
        return numericDate;
    }

    public List<String> getSectionLetters() {
        return sectionLetters;
    }

    public boolean isFontsDownloaded() {
        return fontsDownloaded;
    }

    public void setFontsDownloaded(boolean fontsDownloaded) {
        this.fontsDownloaded = fontsDownloaded;
    }

    public boolean isMainDownloadsDone() {
        return mainDownloadsDone;
    }

    public void setMainDownloadsDone(boolean mainDownloadsDone) {
        this.mainDownloadsDone = mainDownloadsDone;
    }

    public List<Integer> getSectionPageNumbers() {
        return sectionPageNumbers;
    }

    public List<PaperEditionPage> getPages() {
        return pages;
    }

    public boolean getImagesDownloaded() {
        return imagesDownloaded;
    }

    public void setImagesDownloaded(boolean imagesDownloaded) {
        this.imagesDownloaded = imagesDownloaded;
    }

    public String getEditionImage() {
        return editionImage;
    }

    public List<PaperEditionSectionImages> getSectionImages() {
        return sectionImages;
    }

    public List<String> getSectionNames() {
        return sectionNames;
    }

    public List<PaperEditionArticleImages> getArticleImages() {
        return articleImages;
    }

    /**
     * Swaps in a new list for this record only. A copy taken before this call still points to the
     * old list.
     */
    public void setArticleImages(List<PaperEditionArticleImages> articleImages) {
        this.articleImages = articleImages;
    }

    public List<PaperEditionArticle> getArticles() {
        return articles;
    }

    public boolean getImagesDownloading() {
        return imagesDownloading;
    }

    public void setImagesDownloading(boolean imagesDownloading) {
        this.imagesDownloading = imagesDownloading;
    }

    public List<Integer> getDoublePageArray() {
        return doublePageArray;
    }

    public List<RichMediaAd> getInteractiveAds() {
        return interactiveAds;
    }

    public List<PaperSectionPageIds> getSectionPageIdsMap() {
        return sectionPageIdsMap;
    }

    public String getAdsLastModifiedDate() {
        return adsLastModifiedDate;
    }

    public List<RichMediaAds> getRichMediaAds() {
        return richMediaAds;
    }

    public String getRichMediaAdsLastModified() {
        return richMediaAdsLastModified;
    }
}
