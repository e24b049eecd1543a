package com.caltafen.beta.betabaselibrary.service.api;

/**
 * The signed-in story-creator user, as the auth service returns it and the preferences keep it
 * (JSON). The two permissions open the preview and admin tools.
 */
public class UserProfile {
    private String email;
    private String firstName;
    private String lastName;
    private boolean canPreviewApp;
    private boolean canEverything;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isCanPreviewApp() {
        return canPreviewApp;
    }

    public boolean isCanEverything() {
        return canEverything;
    }
}
