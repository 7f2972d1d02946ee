// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

/**
 * Turns a finished task into the next result (for continueWithTask, the next task).
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
