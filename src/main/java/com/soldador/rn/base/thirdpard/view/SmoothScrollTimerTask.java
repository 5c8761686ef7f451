/*
 * Scrolls a LoopView gradually toward a target offset, one step per timer tick. Each run moves
 * about a tenth of the distance still left, and always at least one pixel. It adds that step to
 * loopView.totalScrollY and sends message 1000 to the view's handler. Once nothing is left, it
 * cancels the future and sends message 3000.
 */
package com.soldador.rn.base.thirdpard.view;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {
    int offset;
    int realOffset;
    int realTotalOffset;
    final LoopView loopView;

    SmoothScrollTimerTask(LoopView loop, int offset) {
        this.loopView = loop;
        this.offset = offset;
        // Integer.MAX_VALUE marks that run() has not yet copied offset into realTotalOffset.
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // calculate offset
        realOffset = (int) ((float) realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        if (Math.abs(realTotalOffset) <= 0) {
            this.loopView.cancelFuture();
            // scroll finished
            this.loopView.handler.sendEmptyMessage(3000);
        } else {
            this.loopView.totalScrollY += realOffset;

            // redraw
            this.loopView.handler.sendEmptyMessage(1000);
            realTotalOffset -= realOffset;
        }
    }
}
