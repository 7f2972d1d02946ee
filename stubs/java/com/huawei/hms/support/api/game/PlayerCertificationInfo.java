// Stand-in for HMS game real-name info (com.huawei.hms.support.api.game.PlayerCertificationInfo).
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status status;
    private final int adult;

    public PlayerCertificationInfo(Status status, int adult) {
        this.status = status;
        this.adult = adult;
    }

    public Status getStatus() {
        return status;
    }

    /** -1 not certified, 0 minor, 1 adult. */
    public int hasAdault() {
        return adult;
    }
}
