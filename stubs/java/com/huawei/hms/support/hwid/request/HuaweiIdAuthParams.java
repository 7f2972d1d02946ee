// Stand-in for HUAWEI ID sign-in parameters (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams): the scopes asked for.
package com.huawei.hms.support.hwid.request;

import java.util.Arrays;
import java.util.List;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams(Arrays.asList("openid", "game"));

    final List<String> scopes;

    HuaweiIdAuthParams(List<String> scopes) {
        this.scopes = scopes;
    }

    public List<String> getScopes() {
        return scopes;
    }
}
