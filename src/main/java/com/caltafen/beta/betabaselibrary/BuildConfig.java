package com.caltafen.beta.betabaselibrary;

/**
 * Build constants (written by hand: this build has no Android Gradle plugin to generate them).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.caltafen.beta.betabaselibrary";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 25070317;
    public static final String VERSION_NAME = "5.4.12";
    /** Shows the marketplace (shop) button in the navigation tray. */
    public static final boolean isMarketplaceEnabled = true;

    private BuildConfig() {
    }
}
