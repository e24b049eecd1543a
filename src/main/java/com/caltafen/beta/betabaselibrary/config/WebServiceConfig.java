package com.caltafen.beta.betabaselibrary.config;

/**
 * Where the editions/articles web service is and who the app is to it: the tenant and medium
 * sent as headers, and the roots for published and for preview (unpublished) content.
 */
public class WebServiceConfig {
    private final String tenantID;
    private final String webServiceRoot;
    private final String webServiceRootPreview;
    private final String medium;

    public WebServiceConfig(String tenantID, String webServiceRoot, String webServiceRootPreview, String medium) {
        this.tenantID = tenantID;
        this.webServiceRoot = webServiceRoot;
        this.webServiceRootPreview = webServiceRootPreview;
        this.medium = medium;
    }

    public String getTenantID() {
        return tenantID;
    }

    public String getWebServiceRoot() {
        return webServiceRoot;
    }

    public String getWebServiceRootPreview() {
        return webServiceRootPreview;
    }

    public String getMedium() {
        return medium;
    }
}
