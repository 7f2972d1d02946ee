package com.zeus.core.api.base;

import android.app.Application;

/**
 * A part of the SDK that sets itself up with the application. ZeusApplication creates the ones
 * the Zeus settings list ("application_proxy") and calls onProxyCreate in that order.
 */
public abstract class ApplicationProxyAdapter {

    /**
     * Called once on the main process's application start, in list order. The subclass needs a
     * public no-argument constructor.
     */
    public abstract void onProxyCreate(Application app);
}
