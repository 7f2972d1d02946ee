// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

/**
 * Helpers that make tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    /** Runs the callable on a background thread; its value or exception completes the task. */
    public static <TResult> Task<TResult> call(final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        TaskExecutors.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
