/*
 * Holds the scheduling state of one repeating job that TimerManage polls once a second. run(long)
 * compares the last finish time with the interval in seconds, counts the attempt and marks the job
 * running. The job stays running until completeOnce stamps a new finish time, so every start must
 * be followed by completeOnce or the job never starts again.
 */
package com.renvitix.lightlesson.util.timer;

public abstract class BaseTimerTask
{
    protected long lastFinishTimeMillis = -1L;
    protected boolean running = false;
    protected long intervalTime = 1L;
    protected boolean finish = false;
    protected boolean pause = false;
    protected int count = 0;

    public void init()
    {
        //初始化
        lastFinishTimeMillis = -1L;
        running = false;
        finish = false;

        pause = false;
        intervalTime = 1L;
    }

    //在线程池中
    public void run(long time)
    {
        // The gap is in whole seconds by integer division: with interval 1 and a finish at 10000
        // ms, 10999 gives 0 and waits, while 11000 gives 1 and runs. The initial -1 lets the first
        // check pass at once.
        if ((time - lastFinishTimeMillis) / 1000L >= intervalTime)
        { //当前时间比上一次的结束时间大于一个间隔时间，就可以执行
            if (!running) //没有在执行
            {
                count++;
                // This is called before run() so a subclass can change intervalTime or the finish
                // flag for this attempt.
                handleCount(count);
                running = true;
                run();
            }
        }
    }

    protected void handleCount(int count){};

    protected abstract void run();

    //间隔时间
    public void setIntervalTime(long seconds)
    {
        intervalTime = seconds;
    }

    //设置上一次完成的时间
    public void setLastFinishTimeMillis(long lastFinishTimeMillis)
    {
        this.lastFinishTimeMillis = lastFinishTimeMillis;
    }

    //任务完成一次
    public void completeOnce()
    {
        lastFinishTimeMillis = System.currentTimeMillis();
        running = false;
    }

    //暂停
    public void setPause(boolean pause)
    {
        this.pause = pause;
    }

    //是否暂停
    public boolean isPause()
    {
        return pause;
    }

    //完成
    public void setFinish(boolean finish)
    {
        this.finish = finish;
    }

    //完成了吗
    public boolean isFinish()
    {
        return finish;
    }

    //执行当中吗
    public boolean isRunning()
    {
        return running;
    }
}
