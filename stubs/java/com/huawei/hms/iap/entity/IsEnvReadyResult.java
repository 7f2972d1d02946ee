// Stand-in for the HMS purchase environment check result (com.huawei.hms.iap.entity.IsEnvReadyResult).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int returnCode;
    private final String packageName;

    public IsEnvReadyResult(int returnCode, String packageName) {
        this.returnCode = returnCode;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "IsEnvReadyResult{returnCode=" + returnCode + ", packageName=" + packageName + "}";
    }
}
