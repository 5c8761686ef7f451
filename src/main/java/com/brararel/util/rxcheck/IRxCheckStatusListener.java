package com.brararel.util.rxcheck;

/**
 * Result of RxCheckStatusMaster.check: all conditions hold, or the first one that failed.
 */
public interface IRxCheckStatusListener {

    void onCheckPass();

    void onCheckUnPass(IRxCheckStatus iRxCheckStatus);
}
