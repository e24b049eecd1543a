package com.caltafen.beta.betabaselibrary.model.templateproperties;

import java.io.Serializable;

/**
 * Base of the per-template layout settings an article carries. The concrete subclass tells which
 * page layout renders the article.
 */
public class TemplateProperties implements Serializable {
    private String userFriendlyTemplateName;

    public TemplateProperties(String userFriendlyTemplateName) {
        this.userFriendlyTemplateName = userFriendlyTemplateName;
    }

    public String getUserFriendlyTemplateName() {
        return userFriendlyTemplateName;
    }
}
