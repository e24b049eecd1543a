// Stand-in for the Piano REST client model (io.piano.android.api.anon.model.User).
package io.piano.android.api.anon.model;

/**
 * Nothing fills these fields, so every getter returns null, unlike users the library reads from
 * API answers.
 */
public class User {
    private String uid;
    private String email;
    private String firstName;
    private String lastName;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
