// Stand-in for the HUAWEI ID sign-in service (com.huawei.hms.support.hwid.service.HuaweiIdAuthService).
// The sign-in screen of this device has the local account only: the intent it is started with
// already carries that account, and the screen returns it as its result.
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.hwid.LocalAccount;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private final Context context;
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("scopes", params.getScopes().toString());
        intent.putExtra(EXTRA_OPEN_ID, LocalAccount.playerId(context));
        intent.putExtra(EXTRA_DISPLAY_NAME, LocalAccount.displayName(context));
        return intent;
    }
}
