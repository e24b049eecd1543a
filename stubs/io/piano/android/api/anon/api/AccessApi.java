// Stand-in for the Piano REST client (io.piano.android.api.anon.api.AccessApi, GET /access/list): the accesses
// (resources a user may read) of a user token. The stand-in grants no access: the list is empty, unless a test has
// put the token in GRANTED_TOKENS.
package io.piano.android.api.anon.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.piano.android.api.anon.model.Access;
import io.piano.android.api.common.ApiException;

public class AccessApi {
    /** User tokens that a test makes the stand-in grant a day's access to; nothing else adds to it. */
    public static final Set<String> GRANTED_TOKENS = ConcurrentHashMap.newKeySet();

    public List<Access> list(String aid, Integer offset, Integer limit, Boolean active, String expandBundled,
                             String crossApp, String userProvider, String userRef, String userToken2,
                             String userToken, String orderBy, String orderDirection) throws ApiException {
        if (aid == null || aid.isEmpty()) {
            throw new ApiException(400, "aid is required");
        }
        List<Access> accesses = new ArrayList<>();
        if (userToken != null && GRANTED_TOKENS.contains(userToken)) {
            accesses.add(new Access("granted-" + userToken, true, (int) (System.currentTimeMillis() / 1000) + 86400));
        }
        return accesses;
    }
}
