/*
 * Holds the timing state that TimerManage checks on each tick. run(long) starts the subclass's
 * run() only when at least intervalTime whole seconds have passed since the last completion and no
 * run is in progress. completeOnce ends a run, so the next wait counts from that moment.
 */
package com.soldador.newgrouplive.ui.timer;

/**
 * 描述：TimerTask父类
 */
public abstract class BaseTimerTask {

    protected long lastFinishTimeMillis = -1; // 上次完成时间戳（毫秒）
    protected boolean running           = false;
    protected long intervalTime         = 1; // 间隔时间（秒）
    protected boolean finish            = false;
    protected boolean pause             = false;
    protected int count                 = 0;

    public void init() {
        lastFinishTimeMillis = -1;
        running = false;
        finish = false;
        pause = false;
        intervalTime = 1;
    }

    public void run(long nowTimeMillis) {
        // Counts whole seconds. For example, with intervalTime 5 and the last finish at 10000, a
        // time of 14999 gives 4 and is skipped, while 15000 gives 5 and runs.
        long difSeconds = (nowTimeMillis - lastFinishTimeMillis) / 1000;
        if (difSeconds < intervalTime || running) {
            return;
        }
        count++;
        // Runs before run(), so a subclass can change intervalTime or finish for the wait that
        // follows this run.
        handleCount(count);
        // Only completeOnce clears this flag, so until that is called no later run starts.
        running = true;
        run();
    }

    protected abstract void run();

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLastFinishTimeMillis(long timeMillis) {
        lastFinishTimeMillis = timeMillis;
    }

    public void completeOnce() {
        lastFinishTimeMillis = System.currentTimeMillis();
        running = false;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isRunning() {
        return running;
    }

    protected void handleCount(int count) {
    }
}
