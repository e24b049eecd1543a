// Stand-in for the Piano REST client model (io.piano.android.api.anon.model.Resource): what an access opens.
package io.piano.android.api.anon.model;

public class Resource {
    private String rid;
    private String name;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }
}
