package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

/**
 * Code and message of the "ret" envelope; 0 is success.
 */
public class ReturnCode {
    @Result("code")
    private int code;
    @Result("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
