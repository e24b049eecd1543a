package com.caltafen.beta.betabaselibrary.config;

import android.graphics.Typeface;

/**
 * App-wide settings built once by the application on start: version, brand colour, the app's
 * typefaces and the web-service settings.
 */
public class AppConfig {
    public String versionName;
    public int versionCode;
    public int brandColor;

    public Typeface fontAppRegular;
    public Typeface fontAppBold;
    public Typeface fontAppExtraBold;
    public Typeface fontAppBlack;
    public Typeface fontAppGlyphs;

    private WebServiceConfig webServiceConfig;

    public int getBrandColor() {
        return brandColor;
    }

    public WebServiceConfig getWebServiceConfig() {
        return webServiceConfig;
    }

    public void setWebServiceConfig(WebServiceConfig webServiceConfig) {
        this.webServiceConfig = webServiceConfig;
    }
}
