// Stand-in for the Piano REST client (io.piano.android.api.anon.api.AccessApi, GET /access/list): the accesses
// (resources a user may read) of a user token. The stand-in grants no access: the list is always empty.
package io.piano.android.api.anon.api;

import java.util.ArrayList;
import java.util.List;

import io.piano.android.api.anon.model.Access;
import io.piano.android.api.common.ApiException;

public class AccessApi {
    public List<Access> list(String aid, Integer offset, Integer limit, Boolean active, String expandBundled,
                             String crossApp, String userProvider, String userRef, String userToken2,
                             String userToken, String orderBy, String orderDirection) throws ApiException {
        if (aid == null || aid.isEmpty()) {
            throw new ApiException(400, "aid is required");
        }
        return new ArrayList<>();
    }
}
