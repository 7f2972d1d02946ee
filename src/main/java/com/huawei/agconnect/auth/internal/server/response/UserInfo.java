package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * The account as the server keeps it.
 */
public class UserInfo {
    /**
     * Null when the reply carries no uid or a JSON null.
     */
    @Result("uid")
    private String uid;

    public String getUid() {
        return uid;
    }
}
