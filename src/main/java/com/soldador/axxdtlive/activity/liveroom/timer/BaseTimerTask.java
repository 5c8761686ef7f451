/*
 * Base for tasks driven by an external tick that passes the current time to run(long). That method
 * calls the abstract run() when at least intervalTime whole seconds have passed since the last
 * completion and no run is in progress. The subclass must call completeOnce() when each run ends,
 * which clears running and records the finish time; until then the task never fires again. Before
 * each run, handleCount receives the 1-based firing count so the schedule can be adjusted.
 */
package com.soldador.axxdtlive.activity.liveroom.timer;

public abstract class BaseTimerTask {
    /**
     * -1 makes the first check pass immediately.
     */
    protected long lastFinishTimeMillis = -1;//上次完成时间
    protected long intervalTime = 1;//间隔时间
    protected boolean running = false;//运行
    protected boolean pause = false;//暂停
    protected boolean finish = false;//结束
    protected int count = 0;
    /**
     * Resets timing and state flags but keeps count, so a reused task keeps its firing count.
     */
    public void init(){
        lastFinishTimeMillis = -1;//上次完成时间
        running = false;//运行
        finish = false;//结束
        pause = false;
        intervalTime = 1;
    }
    public void run(long  nowTimeMillis){
        // Elapsed milliseconds are truncated to whole seconds, so 1,999 ms counts as 1 second.
        if((nowTimeMillis - lastFinishTimeMillis)/1000 >= intervalTime){
            if(!running){
                ++count;
                handleCount(count);
                running = true;
                run();
            }
        }
    }

    protected void handleCount(int count){}
    protected abstract void run();

    public void setIntervalTime(long intervalTime){
        this.intervalTime = intervalTime;
    }

    public void setLastFinishTimeMillis(long lastFinishTimeMillis){
        this.lastFinishTimeMillis = lastFinishTimeMillis;
    }

    public void completeOnce(){
        lastFinishTimeMillis = System.currentTimeMillis();
        running = false;
    }
    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause(){
        return pause;
    }
    public void setFinish(boolean finish){
        this.finish  = finish;
    }
    public boolean isFinish(){
        return this.finish;
    }
    public boolean isRunning(){
        return running;
    }
}
