/*
 * Placeholder activity: it only runs the shared base-activity setup and does nothing further.
 */
package com.zeus.sdk.huawei.realname;

import android.os.Bundle;

import com.zeus.sdk.huawei.HuaweiBaseActivity;

public class HuaweiRealNameActivity extends HuaweiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
