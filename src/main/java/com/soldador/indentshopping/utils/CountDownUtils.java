/*
 * Wraps Android's CountDownTimer so callers receive each tick and the finish event through two
 * optional listeners set after construction.
 */
package com.soldador.indentshopping.utils;

import android.os.CountDownTimer;

public class CountDownUtils extends CountDownTimer {
    private CountDownUpdateListener updateListener;
    private CountDownFinishListener finishListener;

    /**
     * Both values are milliseconds: 60000 and 1000 give a tick about every second for one minute.
     */
    public CountDownUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A listener exception is caught and printed so it does not escape the timer callback.
        try {
            if (updateListener != null) {
                updateListener.onTick(millisUntilFinished);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // As with ticks, a missing listener is skipped and an exception is only printed.
        try {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateListener(CountDownUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setFinishListener(CountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void pause() {
        this.pause();
    }

    public void stop() {
        this.stop();
    }

    public void cancle() {
        this.cancel();
    }

    public interface CountDownUpdateListener {
        public void onTick(long millisUntilFinished);
    }

    public interface CountDownFinishListener {
        public void onFinish();
    }
}
