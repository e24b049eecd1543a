package com.caltafen.beta.betabaselibrary.model.templateproperties;

/**
 * Template of a full-screen ad slide. It carries no settings of its own; its type marks the
 * article as an ad.
 */
public class FullscreenAdTemplateProperties extends TemplateProperties {
    public FullscreenAdTemplateProperties(String userFriendlyTemplateName) {
        super(userFriendlyTemplateName);
    }
}
