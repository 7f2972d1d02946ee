// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors listeners and continuations run on.
 */
public final class TaskExecutors {
    private static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static final Executor UI_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    /** Runs on the thread that completes the task (or adds the listener to a finished one). */
    public static Executor immediate() {
        return IMMEDIATE;
    }

    /** Posts to the main thread. */
    public static Executor uiThread() {
        return UI_THREAD;
    }
}
