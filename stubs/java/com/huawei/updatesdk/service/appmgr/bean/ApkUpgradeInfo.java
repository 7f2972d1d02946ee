// Stand-in for the update SDK's upgrade description (com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private int isCompulsoryUpdate_;

    /**
     * Always 0 in this stub, since nothing sets the field.
     */
    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }
}
