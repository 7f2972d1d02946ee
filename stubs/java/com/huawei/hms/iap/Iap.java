// Stand-in for HMS in-app purchases (com.huawei.hms.iap.Iap). The service answers unpaid: no purchase
// is ever completed and nothing is owned. Only a test's own call to setPaidAnswer switches it to
// completing purchases, whose data it signs (SHA256withRSA) with the private key the test gives.
package com.huawei.hms.iap;

import android.content.Context;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Iap {
    static PrivateKey sPaidKey;
    /** Completed, not yet consumed purchases: {purchase data, signature}. */
    static final List<String[]> sOwned = new ArrayList<>();
    /** Purchases whose cashier screen is open: purchase data to signature. */
    static final Map<String, String> sPending = new HashMap<>();

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }

    /** A test's own call: complete purchases signed with this key from now on; null: unpaid again. */
    public static synchronized void setPaidAnswer(PrivateKey key) {
        sPaidKey = key;
    }

    /** Unpaid, nothing owned. */
    public static synchronized void reset() {
        sPaidKey = null;
        sOwned.clear();
        sPending.clear();
    }
}
