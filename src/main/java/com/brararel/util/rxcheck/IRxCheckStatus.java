package com.brararel.util.rxcheck;

/**
 * One condition that RxCheckStatusMaster checks before an action runs.
 */
public interface IRxCheckStatus {

    /** True when the condition holds. */
    boolean isPass();
}
