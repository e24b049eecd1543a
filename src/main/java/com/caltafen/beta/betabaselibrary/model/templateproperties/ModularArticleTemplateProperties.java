/*
 * Holds the layout values of one modular article template. The constructor sets them all and
 * getters expose them read-only, with the template name passed up to TemplateProperties. The cover
 * headline box and the image display type are kept as references. The boolean flags use
 * is-prefixed getters.
 */
package com.caltafen.beta.betabaselibrary.model.templateproperties;

import com.caltafen.beta.betabaselibrary.model.article.ArticleImageDisplayType;
import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;

/**
 * Layout of a modular article: cover headline box, body alignment, anchor navigation, whether the
 * body starts expanded, how images are shown and the page background.
 */
public class ModularArticleTemplateProperties extends TemplateProperties {
    private TemplateCoverHeadlineBox coverHeadlineBox;
    /**
     * This alignment applies to the body content and is separate from the cover box's own
     * horizontal and vertical alignments.
     */
    private EditionHorizontalAlignment bodyContentAlignment;
    private boolean useAnchorNav;
    private boolean expandBody;
    private ArticleImageDisplayType imageDisplay;
    private int backgroundColor;

    /**
     * Arguments are stored unchecked. Null objects stay null, and backgroundColor is kept as the
     * raw int without any conversion.
     */
    public ModularArticleTemplateProperties(String userFriendlyTemplateName, TemplateCoverHeadlineBox coverHeadlineBox, EditionHorizontalAlignment bodyContentAlignment, boolean useAnchorNav, boolean expandBody, ArticleImageDisplayType imageDisplay, int backgroundColor) {
        super(userFriendlyTemplateName);
        this.coverHeadlineBox = coverHeadlineBox;
        this.bodyContentAlignment = bodyContentAlignment;
        this.useAnchorNav = useAnchorNav;
        this.expandBody = expandBody;
        this.imageDisplay = imageDisplay;
        this.backgroundColor = backgroundColor;
    }

    public TemplateCoverHeadlineBox getCoverHeadlineBox() {
        return coverHeadlineBox;
    }

    public EditionHorizontalAlignment getBodyContentAlignment() {
        return bodyContentAlignment;
    }

    public boolean isUseAnchorNav() {
        return useAnchorNav;
    }

    public boolean isExpandBody() {
        return expandBody;
    }

    public ArticleImageDisplayType getImageDisplay() {
        return imageDisplay;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
