// Stand-in for HMS Core's API descriptor (com.huawei.hms.api.Api): names an HMS service API.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /** Options an API is created with. */
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
