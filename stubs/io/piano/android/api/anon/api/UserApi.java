// Stand-in for the Piano REST client (io.piano.android.api.anon.api.UserApi, POST /anon/user/get): the user behind a
// user token. No user exists behind the stand-in, so every token is refused as the API refuses an unknown one.
package io.piano.android.api.anon.api;

import io.piano.android.api.anon.model.User;
import io.piano.android.api.common.ApiException;

public class UserApi {
    public User get(String aid, String userToken, String userProvider, String userRef) throws ApiException {
        if (userToken == null || userToken.isEmpty()) {
            throw new ApiException(400, "user_token is required");
        }
        throw new ApiException(403, "Access denied: no user for this token in application " + aid);
    }
}
