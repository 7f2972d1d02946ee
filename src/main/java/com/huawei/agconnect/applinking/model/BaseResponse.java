/*
 * Holds the ret status block common to link responses and reads it safely when it is null: a
 * missing ret gives code -1, a fixed message and isSuccess false.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

public class BaseResponse {
    @Result("ret")
    private ReturnCode ret;

    public ReturnCode getRet() {
        return this.ret;
    }

    public int getRetCode() {
        return this.ret != null ? this.ret.getCode() : -1;
    }

    public String getRetMsg() {
        return this.ret != null ? this.ret.getMsg() : "Connect Ret Null";
    }

    public boolean isSuccess() {
        return this.ret != null && this.ret.getCode() == 0;
    }

    public void setRet(ReturnCode ret) {
        this.ret = ret;
    }
}
