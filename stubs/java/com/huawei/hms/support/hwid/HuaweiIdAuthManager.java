// Stand-in for the HUAWEI ID sign-in entry (com.huawei.hms.support.hwid.HuaweiIdAuthManager).
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    /** Status of a sign-in screen closed without an account. */
    static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity, params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<>();
        String openId = data == null ? null : data.getStringExtra(HuaweiIdAuthService.EXTRA_OPEN_ID);
        if (openId == null) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
        } else {
            source.setResult(new AuthHuaweiId(openId, data.getStringExtra(HuaweiIdAuthService.EXTRA_DISPLAY_NAME)));
        }
        return source.getTask();
    }
}
