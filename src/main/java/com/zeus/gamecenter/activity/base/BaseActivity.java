package com.zeus.gamecenter.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base of the game center screens: sets the layout, then initView, then initData.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getName();

    public abstract int setLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before initView so subclasses can find their views there, and
        // initData runs last, once the views exist.
        setContentView(setLayoutId());
        initView();
        initData();
    }

    public void showToast(String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
