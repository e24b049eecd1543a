// Stand-in for the Piano REST client model (io.piano.android.api.anon.model.Access): one access of a user to a
// resource, with its expiry in epoch seconds.
package io.piano.android.api.anon.model;

public class Access {
    private String accessId;
    private Boolean granted;
    private User user;
    private Resource resource;
    private Integer expireDate;

    public String getAccessId() {
        return accessId;
    }

    public Boolean getGranted() {
        return granted;
    }

    public User getUser() {
        return user;
    }

    public Resource getResource() {
        return resource;
    }

    public Integer getExpireDate() {
        return expireDate;
    }

    @Override
    public String toString() {
        return "Access{accessId=" + accessId + ", granted=" + granted + ", resource="
                + (resource == null ? null : resource.getName()) + ", expireDate=" + expireDate + "}";
    }
}
