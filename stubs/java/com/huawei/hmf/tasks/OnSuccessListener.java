// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

/**
 * Called with the result when a task succeeds.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
