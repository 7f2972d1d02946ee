// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

/**
 * Called with the finished task, whether it succeeded or failed.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
