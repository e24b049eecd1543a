/*
 * Holds the values of an article archive's manifest and has no logic. It has headline texts and
 * colour texts, the cover media and typed lists of media items from the article model classes.
 * subArticles nests further articles of the same shape. The two nested classes hold template
 * layout settings and where the cover rich content is placed. Every field is public and mutable,
 * and a field that is never set keeps its Java default: null, 0 or false.
 */
package com.caltafen.beta.betabaselibrary.modelmanifest;

import com.caltafen.beta.betabaselibrary.model.article.ArticleAd;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAudio;
import com.caltafen.beta.betabaselibrary.model.article.ArticleAuthor;
import com.caltafen.beta.betabaselibrary.model.article.ArticleCoverVideoWidget;
import com.caltafen.beta.betabaselibrary.model.article.ArticleDocument;
import com.caltafen.beta.betabaselibrary.model.article.ArticleImage;
import com.caltafen.beta.betabaselibrary.model.article.ArticleInlineImage;
import com.caltafen.beta.betabaselibrary.model.article.ArticleRichContent;
import com.caltafen.beta.betabaselibrary.model.article.ArticleVideo;
import com.caltafen.beta.betabaselibrary.model.article.ArticleWeblink;

import java.util.List;

/**
 * Contents of manifest.json inside an article archive. Paths are relative to the extracted
 * article folder; colours are "#RRGGBB" texts.
 */
public class ManifestArticle {
    /** "Basic", "Modular" or "FullscreenAd". */
    public String template;
    public String templateName;
    public ManifestTemplateProperties templateProperties;

    public String headline;
    public String subhead;
    public String kicker;
    public String billboard;
    public String byline;
    public String dateline;
    public String dateLocal;
    /**
     * Colours are kept as the raw texts, not parsed into colour values. templateProperties has a
     * backgroundColor of its own, so two background colours can exist for one article.
     */
    public String textColor;
    public String backgroundColor;
    public String body;

    public String coverImagePath;
    public ManifestCoverRichContent coverRichContent;
    public ArticleCoverVideoWidget coverVideoWidget;
    public List<ArticleImage> images;
    public List<ArticleInlineImage> inlineImages;
    public List<ArticleVideo> videos;
    public List<ArticleRichContent> richContents;
    public List<ArticleAudio> audio;
    public List<ArticleDocument> documents;
    public List<ArticleWeblink> weblinks;
    public List<ArticleAuthor> authors;
    public ArticleAd ad;

    public String category;
    public String url;
    public String slug;
    public String additionalReading;
    public String relatedArticleId;
    /**
     * Each sub-article has the same fields, including its own subArticles. Code that reads every
     * level has to recurse.
     */
    public List<ManifestArticle> subArticles;

    /** Layout settings; which ones apply depends on the template. */
    public static class ManifestTemplateProperties {
        /**
         * An unset primitive reads as 0 or false, so a width of 0 looks the same as a missing
         * width.
         */
        public int bodyContentWidth;
        public String bodyContentAlignment;
        public float bodyContentTopOffset;
        public String headlineBoxAlignmentHorizontal;
        public String headlineBoxAlignmentVertical;
        public String headlineBoxBackgroundColor;
        public int headlineBoxColumnWidth;
        public boolean useAnchorNav;
        public boolean expandBody;
        public String imageDisplay;
        public String backgroundColor;
    }

    /**
     * Where a rich-content cover sits: its path, its vertical and horizontal alignment, a column
     * width and a height ratio.
     */
    public static class ManifestCoverRichContent {
        public String path;
        public String alignmentVertical;
        public String alignmentHorizontal;
        public int columnWidth;
        /**
         * A missing heightRatio reads as 0f, which gives a box with no height unless the caller
         * checks for it.
         */
        public float heightRatio;
    }
}
