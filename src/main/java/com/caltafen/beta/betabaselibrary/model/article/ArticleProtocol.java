/*
 * Holds the parsed content of one article page as plain fields. The constructor sets 25 of them at
 * once; billboard, coverImagePath, additionalReading and relatedArticleId start null and change
 * only through their setters. Getters hand back the stored objects and lists themselves, with no
 * copying and no null checks. getAllImagePaths walks the cover path, the media lists, the authors
 * and the ad to gather every image path the article names. Serialization works only while every
 * field type is itself serializable.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content every article page renders: formatted headline texts, body, media lists, authors
 * and the template that lays them out. Article adds what the edition listing needs; SubArticle is
 * a story nested in an article.
 */
public class ArticleProtocol implements Serializable {
    private String id;
    /**
     * Plain headline text from the constructor's headline argument. The formatted version lives in
     * the headline field below, so the names headline and subhead mean different things as
     * parameters and as fields.
     */
    private String headlineText;
    private String subheadText;
    private TemplateProperties templateProperties;
    private ArticleFormattedString kicker;
    private ArticleFormattedString headline;
    private ArticleFormattedString subhead;
    private ArticleFormattedString byline;
    private ArticleFormattedString dateline;
    /**
     * Kept exactly as received; nothing in this class parses it into a date.
     */
    private String dateLocal;
    private ArticleCoverRichContentBlock coverRichContentBlock;
    private ArticleBody body;
    private List<ArticleImage> images;
    private List<ArticleVideo> videos;
    private List<ArticleRichContent> richContentBlock;
    private List<ArticleAudio> audio;
    private List<ArticleDocument> documents;
    private List<ArticleWeblink> weblinks;
    private List<ArticleAuthor> authors;
    private String category;
    private ArticleAd ad;
    private String url;
    private String slug;
    private List<ArticleInlineImage> inlineImages;
    private ArticleCoverVideoWidget coverVideoWidget;

    /**
     * These four are not constructor parameters, so they stay null until their setters are called.
     */
    private ArticleFormattedString billboard;
    private String coverImagePath;
    private String additionalReading;
    private String relatedArticleId;

    /**
     * headline and subhead are the plain texts; the formatted variants carry font, size and
     * colours for display.
     */
    public ArticleProtocol(String id, String headline, String subhead, TemplateProperties templateProperties, ArticleFormattedString kicker, ArticleFormattedString headlineFormatted, ArticleFormattedString subheadFormatted, ArticleFormattedString byline, ArticleFormattedString dateline, String dateLocal, ArticleCoverRichContentBlock coverRichContentBlock, ArticleBody body, List<ArticleImage> images, List<ArticleVideo> videos, List<ArticleRichContent> richContentBlock, List<ArticleAudio> audio, List<ArticleDocument> documents, List<ArticleWeblink> weblinks, List<ArticleAuthor> authors, String category, ArticleAd ad, String url, String slug, List<ArticleInlineImage> inlineImages, ArticleCoverVideoWidget coverVideoWidget) {
        this.id = id;
        // The headline and subhead parameters go to the Text fields, while headlineFormatted and
        // subheadFormatted go to headline and subhead; keep this mapping when adding parameters.
        this.headlineText = headline;
        this.subheadText = subhead;
        this.templateProperties = templateProperties;
        this.kicker = kicker;
        this.headline = headlineFormatted;
        this.subhead = subheadFormatted;
        this.byline = byline;
        this.dateline = dateline;
        this.dateLocal = dateLocal;
        this.coverRichContentBlock = coverRichContentBlock;
        this.body = body;
        this.images = images;
        this.videos = videos;
        this.richContentBlock = richContentBlock;
        this.audio = audio;
        this.documents = documents;
        this.weblinks = weblinks;
        this.authors = authors;
        this.category = category;
        this.ad = ad;
        this.url = url;
        this.slug = slug;
        this.inlineImages = inlineImages;
        this.coverVideoWidget = coverVideoWidget;
    }

    public String getId() {
        return id;
    }

    public String getHeadlineText() {
        return headlineText;
    }

    public String getSubheadText() {
        return subheadText;
    }

    public TemplateProperties getTemplateProperties() {
        return templateProperties;
    }

    public ArticleFormattedString getKicker() {
        return kicker;
    }

    /**
     * Returns the formatted headline; the plain string comes from getHeadlineText.
     */
    public ArticleFormattedString getHeadline() {
        return headline;
    }

    public ArticleFormattedString getSubhead() {
        return subhead;
    }

    public ArticleFormattedString getByline() {
        return byline;
    }

    public ArticleFormattedString getDateline() {
        return dateline;
    }

    public String getDateLocal() {
        return dateLocal;
    }

    public ArticleCoverRichContentBlock getCoverRichContentBlock() {
        return coverRichContentBlock;
    }

    public ArticleBody getBody() {
        return body;
    }

    /**
     * Returns the stored list itself, which is null if the constructor got null; getAllImagePaths
     * checks for that before looping.
     */
    public List<ArticleImage> getImages() {
        return images;
    }

    public List<ArticleVideo> getVideos() {
        return videos;
    }

    public List<ArticleRichContent> getRichContentBlock() {
        return richContentBlock;
    }

    public List<ArticleAudio> getAudio() {
        return audio;
    }

    public List<ArticleDocument> getDocuments() {
        return documents;
    }

    public List<ArticleWeblink> getWeblinks() {
        return weblinks;
    }

    public List<ArticleAuthor> getAuthors() {
        return authors;
    }

    public String getCategory() {
        return category;
    }

    public ArticleAd getAd() {
        return ad;
    }

    public String getUrl() {
        return url;
    }

    public String getSlug() {
        return slug;
    }

    public List<ArticleInlineImage> getInlineImages() {
        return inlineImages;
    }

    public ArticleCoverVideoWidget getCoverVideoWidget() {
        return coverVideoWidget;
    }

    /**
     * The public web address of the story, used by the share buttons.
     */
    public String getSiteShareUrl() {
        // Returns the same field as getUrl, so the two always agree.
        return url;
    }

    public ArticleFormattedString getBillboard() {
        return billboard;
    }

    public void setBillboard(ArticleFormattedString billboard) {
        this.billboard = billboard;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public String getAdditionalReading() {
        return additionalReading;
    }

    public void setAdditionalReading(String additionalReading) {
        this.additionalReading = additionalReading;
    }

    public String getRelatedArticleId() {
        return relatedArticleId;
    }

    public void setRelatedArticleId(String relatedArticleId) {
        this.relatedArticleId = relatedArticleId;
    }

    /**
     * Every image file the article refers to: cover, gallery images, inline images, video
     * posters, author photos and the ad image. The list is new on each call and modifiable, so
     * subclasses add to it.
     */
    public List<String> getAllImagePaths() {
        // A new ArrayList on each call, filled in this order: cover, then each gallery image
        // followed by its zoom version, then inline images, video posters, author photos and the
        // ad image.
        List<String> paths = new ArrayList<>();
        // Example: cover c.jpg, one image a.jpg with zoom az.jpg, and one video with no poster
        // give [c.jpg, a.jpg, az.jpg]. Duplicate paths are kept.
        if (coverImagePath != null) {
            paths.add(coverImagePath);
        }
        if (images != null) {
            for (ArticleImage image : images) {
                paths.add(image.getPath());
                if (image.getPathZoom() != null) {
                    paths.add(image.getPathZoom());
                }
            }
        }
        // A null list is skipped whole, so an article with no media gives an empty list, or just
        // the cover path.
        if (inlineImages != null) {
            for (ArticleInlineImage inlineImage : inlineImages) {
                paths.add(inlineImage.getPath());
            }
        }
        if (videos != null) {
            for (ArticleVideo video : videos) {
                if (video.getPosterPath() != null) {
                    paths.add(video.getPosterPath());
                }
            }
        }
        if (authors != null) {
            for (ArticleAuthor author : authors) {
                if (author.getPhotoPath() != null) {
                    paths.add(author.getPhotoPath());
                }
            }
        }
        // The ad must be present and have an image path; otherwise nothing is added for it.
        if (ad != null && ad.getImagePath() != null) {
            paths.add(ad.getImagePath());
        }
        // The caller owns the returned list and may add to it; the list object is not shared with
        // this article.
        return paths;
    }
}
