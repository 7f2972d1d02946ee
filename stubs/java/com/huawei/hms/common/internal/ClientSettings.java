// Stand-in for HMS Core's client settings (com.huawei.hms.common.internal.ClientSettings): who calls
// which API at which level.
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String clientPackageName;
    private final String apiName;
    private final int apiLevel;

    public ClientSettings(String clientPackageName, String apiName, int apiLevel) {
        this.clientPackageName = clientPackageName;
        this.apiName = apiName;
        this.apiLevel = apiLevel;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }
}
