// Stand-in for the Huawei HMF task library (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

/**
 * Called with the exception when a task fails.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
