/*
 * Full article model. It extends ArticleProtocol with thumbnail text and image, a
 * section-visibility flag, a file size, a loaded flag, nested SubArticle entries and PublishData.
 * The constructor forwards the shared fields to the superclass and keeps the rest here.
 * getAllImagePaths builds on the superclass list, appending this article's thumbnail and then the
 * paths each sub-article reports.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.model.PublishData;
import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateProperties;

import java.io.Serializable;
import java.util.List;

public class Article extends ArticleProtocol implements Serializable {
    private String thumbnailHeadline;
    private String thumbnailSubhead;
    private String thumbnailKicker;
    private String thumbnailImage;
    private boolean showInSection;
    private long fileSize;
    private boolean isLoaded;
    private List<SubArticle> subArticles;
    private PublishData publishData;

    /**
     * The arguments from id through ad, then url, slug, inlineImages and coverVideoWidget, go to
     * ArticleProtocol in that order. The nine between ad and url belong to this class. Java
     * serialization of an Article also writes every non-transient field, so the types held here
     * need to be serializable for that to succeed.
     */
    public Article(String id, String headline, String subhead, TemplateProperties templateProperties, ArticleFormattedString kicker, ArticleFormattedString headlineFormatted, ArticleFormattedString subheadFormatted, ArticleFormattedString byline, ArticleFormattedString dateline, String dateLocal, ArticleCoverRichContentBlock coverRichContentBlock, ArticleBody body, List<ArticleImage> images, List<ArticleVideo> videos, List<ArticleRichContent> articleRichContents, List<ArticleAudio> audios, List<ArticleDocument> documents, List<ArticleWeblink> weblinks, List<ArticleAuthor> authors, String category, ArticleAd ad, String thumbnailHeadline, String thumbnailSubhead, String thumbnailKicker, String thumbnailImage, boolean showInSection, long fileSize, boolean isLoaded, List<SubArticle> subArticles, PublishData publishData, String url, String slug, List<ArticleInlineImage> inlineImages, ArticleCoverVideoWidget coverVideoWidget) {
        super(id, headline, subhead, templateProperties, kicker, headlineFormatted, subheadFormatted, byline, dateline, dateLocal, coverRichContentBlock, body, images, videos, articleRichContents, audios, documents, weblinks, authors, category, ad, url, slug, inlineImages, coverVideoWidget);
        this.thumbnailHeadline = thumbnailHeadline;
        this.thumbnailSubhead = thumbnailSubhead;
        this.thumbnailKicker = thumbnailKicker;
        this.thumbnailImage = thumbnailImage;
        this.showInSection = showInSection;
        this.fileSize = fileSize;
        this.isLoaded = isLoaded;
        this.subArticles = subArticles;
        this.publishData = publishData;
    }

    public List<SubArticle> getSubArticles() {
        return subArticles;
    }

    public void setSubArticles(List<SubArticle> subArticles) {
        this.subArticles = subArticles;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getThumbnailHeadline() {
        return thumbnailHeadline;
    }

    public void setThumbnailHeadline(String thumbnailHeadline) {
        this.thumbnailHeadline = thumbnailHeadline;
    }

    public String getThumbnailSubhead() {
        return thumbnailSubhead;
    }

    public void setThumbnailSubhead(String thumbnailSubhead) {
        this.thumbnailSubhead = thumbnailSubhead;
    }

    public String getThumbnailKicker() {
        return thumbnailKicker;
    }

    public void setThumbnailKicker(String thumbnailKicker) {
        this.thumbnailKicker = thumbnailKicker;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public boolean isShowInSection() {
        return showInSection;
    }

    public void setShowInSection(boolean showInSection) {
        this.showInSection = showInSection;
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    /**
     * Relies on the superclass returning a list that accepts add. The thumbnail is appended as is,
     * so a null thumbnailImage adds a null entry, and duplicates are kept. subArticles must be
     * non-null or the loop throws NullPointerException; an empty list adds nothing. Example: two
     * superclass paths, one thumbnail and one sub-article reporting three paths give six entries,
     * in that order.
     */
    public List<String> getAllImagePaths() {
        List<String> imagePaths = super.getAllImagePaths();
        imagePaths.add(getThumbnailImage());
        for (SubArticle subArticle : getSubArticles()) {
            imagePaths.addAll(subArticle.getAllImagePaths());
        }
        return imagePaths;
    }
}
