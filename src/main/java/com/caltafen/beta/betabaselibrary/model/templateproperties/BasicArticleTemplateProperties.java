/*
 * Holds the layout values of one basic article template. The constructor sets them and getters
 * read them back. No setter exists, so a changed layout needs a new instance. The template name
 * goes to TemplateProperties, and the class is serializable through that base.
 */
package com.caltafen.beta.betabaselibrary.model.templateproperties;

import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;

/**
 * Layout of a basic article: body width in grid columns, its alignment and top offset, and the
 * inline headline box.
 */
public class BasicArticleTemplateProperties extends TemplateProperties {
    private int bodyContentWidth;
    private EditionHorizontalAlignment bodyContentAlignment;
    private float bodyContentTopOffset;
    private TemplateInlineHeadlineBox inlineHeadlineBox;

    /**
     * Stores each argument as given, without checks. A null alignment or headline box is kept, and
     * its getter later returns null.
     */
    public BasicArticleTemplateProperties(String userFriendlyTemplateName, int bodyContentWidth, EditionHorizontalAlignment bodyContentAlignment, float bodyContentTopOffset, TemplateInlineHeadlineBox inlineHeadlineBox) {
        super(userFriendlyTemplateName);
        this.bodyContentWidth = bodyContentWidth;
        this.bodyContentAlignment = bodyContentAlignment;
        this.bodyContentTopOffset = bodyContentTopOffset;
        this.inlineHeadlineBox = inlineHeadlineBox;
    }

    public int getBodyContentWidth() {
        return bodyContentWidth;
    }

    public EditionHorizontalAlignment getBodyContentAlignment() {
        return bodyContentAlignment;
    }

    public float getBodyContentTopOffset() {
        return bodyContentTopOffset;
    }

    public TemplateInlineHeadlineBox getInlineHeadlineBox() {
        return inlineHeadlineBox;
    }
}
