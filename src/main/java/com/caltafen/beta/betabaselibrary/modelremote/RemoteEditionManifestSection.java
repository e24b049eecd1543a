/*
 * Holds one edition-manifest section: its id, title, two colour texts and its list of articles.
 */
package com.caltafen.beta.betabaselibrary.modelremote;

import java.util.List;

public class RemoteEditionManifestSection {
    public String id;
    public String title;
    public String sectionPrimaryColor;
    public String sectionSecondaryColor;
    public List<RemoteEditionManifestArticle> articles;
}
