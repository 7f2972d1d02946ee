/*
 * Works out how long a fetch must wait, combining a rolling limit of 20 request times per hour
 * with exponential backoff after consecutive failures. One shared instance loads the request
 * times, failure count and last failure time from encrypted preferences under a key prefix, and
 * saveState writes all three back. resetFailures and recordFailure save at once, while
 * recordRequest only changes the in-memory queue that getWaitTime reads.
 */
package com.huawei.agconnect.remoteconfig.internal.fetch;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class FetchThrottle {
    private static final Object lock = new Object();
    private static FetchThrottle instance = null;
    /**
     * Skips only the hourly request limit; the failure backoff still applies.
     */
    public boolean bypass = false;
    /**
     * Request times in epoch milliseconds, oldest first.
     */
    private ArrayDeque<Long> requestTimes = new ArrayDeque<>();
    private String keyPrefix;
    private Integer failCount;
    private Long failTime;

    private FetchThrottle(String prefix) {
        keyPrefix = prefix;
        loadState();
    }

    public static FetchThrottle getInstance() {
        // Guards lazy creation so concurrent callers share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new FetchThrottle("RemoteConfig-Fetch");
            }
        }
        return instance;
    }

    private void loadState() {
        // Times are stored as one comma-joined string; tokens that fail to parse, such as the
        // single empty token from an empty value, are logged and skipped.
        for (String time : ((String) SharedPrefUtil.getInstance().get("com.huawei.agconnect.config", keyPrefix + "-countDeque", String.class, "", DefaultCrypto.class)).split(",")) {
            try {
                requestTimes.addLast(Long.valueOf(time));
            } catch (NumberFormatException e) {
                Logger.e("RemoteConfig", "count deque", e);
            }
        }
        this.failCount = (Integer) SharedPrefUtil.getInstance().get("com.huawei.agconnect.config", keyPrefix + "-failCount", Integer.class, 0, DefaultCrypto.class);
        this.failTime = (Long) SharedPrefUtil.getInstance().get("com.huawei.agconnect.config", keyPrefix + "-failTime", Long.class, 0L, DefaultCrypto.class);
    }

    private void saveState() {
        StringBuilder timeString = new StringBuilder();
        // Copied to a list so items can be indexed when placing separators.
        ArrayList<Long> requestTimesList = new ArrayList<>(this.requestTimes);
        for (int i = 0; i < requestTimesList.size(); i++) {
            timeString.append(requestTimesList.get(i));
            if (i != requestTimesList.size() - 1) {
                timeString.append(",");
            }
        }
        SharedPrefUtil.getInstance().put("com.huawei.agconnect.config", keyPrefix + "-countDeque", String.class, timeString.toString(), DefaultCrypto.class);
        SharedPrefUtil.getInstance().put("com.huawei.agconnect.config", keyPrefix + "-failCount", Integer.class, failCount, DefaultCrypto.class);
        SharedPrefUtil.getInstance().put("com.huawei.agconnect.config", keyPrefix + "-failTime", Long.class, failTime, DefaultCrypto.class);
    }

    public long getWaitTime() {
        // At most 20 requests within one hour unless bypassed
        if (!bypass && requestTimes.size() >= 20 && System.currentTimeMillis() - requestTimes.getFirst() < 3600000) {
            // Waits until the oldest of the last 20 requests is an hour old, e.g. oldest 50
            // minutes ago gives 10 minutes.
            return requestTimes.getFirst() + 3600000 - System.currentTimeMillis();
        }

        // Exponential backoff after repeated failures, in minutes, capped at 2^8
        if (failCount > 1 && failTime > 0) {
            // Minutes double per failure beyond the first: 3 failures wait 4 minutes, and from 9
            // failures on the wait stays at 256 minutes.
            long waitTime = 60 * 1000 * ((long) Math.pow(2, Math.min(failCount - 1, 8)));
            if (System.currentTimeMillis() < failTime + waitTime) {
                return waitTime + failTime - System.currentTimeMillis();
            }
        }

        return 0;
    }

    public void recordRequest() {
        // Dropping the oldest keeps at most 20 times, so the head is the 20th-most-recent request.
        if (requestTimes.size() == 20) {
            requestTimes.removeFirst();
        }

        requestTimes.addLast(System.currentTimeMillis());
    }

    public void resetFailures() {
        failCount = 0;
        failTime = 0L;
        saveState();
    }

    public void recordFailure() {
        failCount++;
        failTime = System.currentTimeMillis();
        saveState();
    }
}
