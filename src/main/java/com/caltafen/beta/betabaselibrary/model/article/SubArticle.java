/*
 * Defines a nested story type that adds no state or behaviour of its own. Its single constructor
 * forwards every argument to ArticleProtocol, so all fields, getters and rules come from that
 * parent.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.model.templateproperties.TemplateProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A story nested inside an article (a sidebar or follow-up). It has an article's content but no
 * listing data of its own.
 */
public class SubArticle extends ArticleProtocol implements Serializable {
    /**
     * Takes the same twenty-five arguments, in the same order, as the ArticleProtocol constructor;
     * if that signature changes, this one must change with it.
     */
    public SubArticle(String id, String headline, String subhead, TemplateProperties templateProperties, ArticleFormattedString kicker, ArticleFormattedString headlineFormatted, ArticleFormattedString subheadFormatted, ArticleFormattedString byline, ArticleFormattedString dateline, String dateLocal, ArticleCoverRichContentBlock coverRichContentBlock, ArticleBody body, List<ArticleImage> images, List<ArticleVideo> videos, List<ArticleRichContent> richContentBlock, List<ArticleAudio> audio, List<ArticleDocument> documents, List<ArticleWeblink> weblinks, List<ArticleAuthor> authors, String category, ArticleAd ad, String url, String slug, List<ArticleInlineImage> inlineImages, ArticleCoverVideoWidget coverVideoWidget) {
        // Does nothing beyond forwarding, so null or empty lists reach ArticleProtocol unchanged.
        super(id, headline, subhead, templateProperties, kicker, headlineFormatted, subheadFormatted, byline, dateline, dateLocal, coverRichContentBlock, body, images, videos, richContentBlock, audio, documents, weblinks, authors, category, ad, url, slug, inlineImages, coverVideoWidget);
    }
}
