package com.caltafen.beta.betabaselibrary.ui.views.modular;

import android.content.Context;

/**
 * An audio row of a modular story: a "LISTEN" button opening the audio's stream in the in-app
 * browser, which plays it.
 */
public class ModularAudioLinkView extends ModularLinkView {

    public static final String COMPONENT_NAME = "\u266b LISTEN";

    public ModularAudioLinkView(Context context, String url, String title, String description,
                                int primaryColor, int secondaryColor, int sectionPrimaryColor) {
        super(context, url, title, description, COMPONENT_NAME, primaryColor, secondaryColor, sectionPrimaryColor);
    }
}
