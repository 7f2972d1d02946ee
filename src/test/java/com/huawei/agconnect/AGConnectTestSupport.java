package com.huawei.agconnect;

import android.os.Looper;

import com.huawei.agconnect.datastore.core.SharedPrefUtil;
import com.huawei.agconnect.remoteconfig.internal.fetch.FetchThrottle;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the gateway stand-in and (re)starts AGConnect as a new process would. */
public final class AGConnectTestSupport {
    private AGConnectTestSupport() {
    }

    /** Drops the process-wide singletons (a restart) and initialises AGConnect with this test's app. */
    public static void restart() throws Exception {
        // Order matters: the singletons are dropped before initialize, so it builds fresh ones
        // against this test's application.
        GatewayServer.start();
        clear(AGConnectInstance.class, "instance");
        clear(SharedPrefUtil.class, "instance");
        clear(FetchThrottle.class, "instance");
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets a private static field to null by reflection.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the task and returns it finished. */
    public static <T> Task<T> await(Task<T> task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The immediate executor counts down on whichever thread completes the task, so the latch
        // never waits for the main looper.
        task.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                done.countDown();
            }
        });
        // Listeners added without an executor run on the main looper, which Robolectric pauses.
        for (int i = 0; !done.await(10, TimeUnit.MILLISECONDS); i++) {
            // The wait gives up after about 2000 checks of 10 ms each, roughly 20 s plus the time
            // spent idling.
            if (i == 2000) {
                throw new AssertionError("task did not finish");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return task;
    }
}
