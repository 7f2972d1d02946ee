package com.huawei.agconnect.remoteconfig.internal.fetch;

import com.huawei.agconnect.https.annotation.Result;

import java.util.List;
import java.util.Map;

/**
 * The fetch reply: ret (code 0 is success), the parameters and experiments as key/value maps,
 * and the tag.
 */
public class FetchResponse {
    @Result("ret")
    private Ret ret;
    @Result("parameters")
    private List<Map<String, String>> parameters;
    @Result("experiments")
    private List<Map<String, String>> experiments;
    @Result("tag")
    private String tag;

    /**
     * A missing ret counts as failure, as does any non-zero code.
     */
    public boolean isSuccess() {
        return ret != null && ret.getCode() == 0;
    }

    public Ret getRet() {
        return ret;
    }

    /**
     * Null when the reply lacks the member; ConfigContainer accepts null for both lists.
     */
    public List<Map<String, String>> getParameters() {
        return parameters;
    }

    public List<Map<String, String>> getExperiments() {
        return experiments;
    }

    public String getTag() {
        return tag;
    }

    public static class Ret {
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
}
