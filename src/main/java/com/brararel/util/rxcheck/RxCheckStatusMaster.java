package com.brararel.util.rxcheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks conditions in the order they were added, e.g.
 * {@code RxCheckStatusMaster.addCheckStatus(new RxCheckNetStatus()).check(listener)}.
 */
public class RxCheckStatusMaster {

    private final List<IRxCheckStatus> mStatuses = new ArrayList<>();

    private RxCheckStatusMaster() {
    }

    public static RxCheckStatusMaster addCheckStatus(IRxCheckStatus status) {
        RxCheckStatusMaster master = new RxCheckStatusMaster();
        master.mStatuses.add(status);
        return master;
    }

    /** Reports the first condition that does not hold, or onCheckPass when all hold. */
    public void check(IRxCheckStatusListener listener) {
        for (IRxCheckStatus status : mStatuses) {
            if (!status.isPass()) {
                listener.onCheckUnPass(status);
                return;
            }
        }
        listener.onCheckPass();
    }
}
