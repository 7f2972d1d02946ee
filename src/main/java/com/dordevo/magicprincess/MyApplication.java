/*
 * Application class that runs ZeusApplication's base-context setup, then installs MultiDex so
 * classes in secondary dex files load.
 */
package com.dordevo.magicprincess;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.zeus.core.api.base.ZeusApplication;

public class MyApplication extends ZeusApplication{

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
