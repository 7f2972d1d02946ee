package com.huawei.agconnect.common.api;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * The device's anonymous application id, from the HMS instance-id service.
 */
public enum AAID {
    INSTANCE;

    public String getId() {
        // The id is read on every call; nothing is cached here.
        return HmsInstanceId.getInstance(AGConnectInstance.getInstance().getContext()).getId();
    }
}
