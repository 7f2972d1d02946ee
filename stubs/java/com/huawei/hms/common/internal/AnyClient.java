// Stand-in for HMS Core's client interface (com.huawei.hms.common.internal.AnyClient).
package com.huawei.hms.common.internal;

public interface AnyClient {
    /** Connects to HMS Core; 0 on success, else the error code. */
    int connect();
}
