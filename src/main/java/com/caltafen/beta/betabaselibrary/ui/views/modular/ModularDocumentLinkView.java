package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;

/**
 * A document row of a modular story ("\ue904 VIEW DOCUMENT"): the document opens in the in-app
 * browser like any link.
 */
public class ModularDocumentLinkView extends ModularLinkView {

    public ModularDocumentLinkView(Context context, String url, String title, String description, String componentName,
                                   int primaryColor, int secondaryColor, int sectionPrimaryColor) {
        super(context, url, title, description, componentName, primaryColor, secondaryColor, sectionPrimaryColor);
    }
}
