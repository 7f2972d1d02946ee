package com.huawei.agconnect.auth.internal.server.response;

import com.huawei.agconnect.https.annotation.Result;

/**
 * The "ret" envelope of auth replies: code 0 is success, any other code is the server's error.
 */
public class BaseResponse {
    /**
     * Backend walks superclasses when filling a reply, so every subclass gets ret mapped too.
     */
    @Result("ret")
    private Ret ret;

    public boolean isSuccess() {
        return ret != null && ret.code == 0;
    }

    public int getErrorCode() {
        // -1 marks a reply with no ret object and cannot be mistaken for the success code 0.
        return ret != null ? ret.code : -1;
    }

    public String getErrorMessage() {
        return ret != null ? ret.msg : "no ret in reply";
    }

    static class Ret {
        @Result("code")
        private int code;
        @Result("msg")
        private String msg;
    }
}
