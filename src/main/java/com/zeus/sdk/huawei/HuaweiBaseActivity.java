package com.zeus.sdk.huawei;

import android.app.Activity;

/**
 * Base of the channel's own transparent screens (sign-in, pay, real-name).
 */
public class HuaweiBaseActivity extends Activity {
}
