// Stand-in for the host app's request helper (com.tn.lib.net.utils.ParamHelper).
package com.tn.lib.net.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class ParamHelper {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private ParamHelper() {
    }

    /** A request body carrying {@code json} as application/json. */
    public static RequestBody createBody(String json) {
        return RequestBody.create(json, JSON);
    }
}
