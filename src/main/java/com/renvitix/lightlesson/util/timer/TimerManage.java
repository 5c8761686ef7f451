/*
 * Runs tagged timer tasks on one background thread that wakes about once a second. start must be
 * called to begin ticking and addTask registers a task. Each tick starts the tasks whose interval
 * has passed and drops those marked finished. A started task stays running until completeOnceTask
 * is called.
 */
package com.renvitix.lightlesson.util.timer;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerManage
{
    private static TimerManage INSTANCE = new TimerManage();

    private final HashMap<String, BaseTimerTask> taskMap = new HashMap<>();

    private ScheduledExecutorService pool;

    public static final String ROOM_STAGE_INTERACTION_LOADING_TIMEOUT = "room_stage_interaction_loading_timeout";

    public static final String ROOM_STAGE_REPORT_PRAISE = "room_stage_report_praise";

    public static final String ROOM_CHAT_MESSAGE = "room_chat_message";

    private TimerManage()
    {
    }

    public static synchronized TimerManage getInstance()
    {
        return INSTANCE;
    }

    public void start()
    {
        if (pool != null){
            return;
        }
        pool = new ScheduledThreadPoolExecutor(1);//只有一个线程
        // With a fixed delay the next tick begins 1000 ms after the previous one ends, and
        // task.run executes on this thread while holding the taskMap lock, so a slow task delays
        // all others.
        pool.scheduleWithFixedDelay(new Runnable()
        {//固定延时块执行。。。（单线程）
            @Override
            public void run()
            {
                try
                {
                    //不停地停留一秒执行一次
                    synchronized (taskMap)
                    {
                        long time = System.currentTimeMillis();
                        List<String> removeKeys = new ArrayList<>();
                        for (Map.Entry<String, BaseTimerTask> entry : taskMap.entrySet())
                        {
                            Log.d("TimerManage","key"+entry.getKey());
                            BaseTimerTask task = entry.getValue();
                            if (task != null)
                            {
                                if (task.isFinish())
                                {
                                    // Finished tags are collected and removed after the loop,
                                    // because removing from a HashMap while iterating its entrySet
                                    // throws ConcurrentModificationException.
                                    removeKeys.add(entry.getKey());
                                    continue;
                                }

                                if (!task.isRunning() && !task.isPause())
                                {
                                    task.run(time);
                                }
                            }
                        }

                        for (String key : removeKeys)
                        {
                            Log.d("TimerManage","remove:"+key);
                            taskMap.remove(key);
                        }
                    }

                } catch (Exception e)
                {
                    // Catching here keeps the schedule alive, since an exception escaping a
                    // scheduleWithFixedDelay task suppresses all later runs.
                    e.printStackTrace();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);//周期钟
    }

    public void addTask(String tag, BaseTimerTask task, long delay, long intervalTime)
    {
        // A duplicate tag is ignored even when the stored task is finished and only waiting for
        // removal on the next tick.
        if (taskMap.containsKey(tag)){
            Log.e("TimerManage","task already exists:"+tag);
            return;
        }
        //delay 当前时间到注册时间的时间间隔
        if (!TextUtils.isEmpty(tag) && task != null)
        {
            task.init();
            // Milliseconds become whole seconds, so 1500 gives 1 s and anything under 1000 gives
            // 0.
            task.setIntervalTime(intervalTime / 1000);
            if (delay > 0)
            {// 延时的时间为 task多长时间开始运行
                // This backdates the finish time so the first check passes at now + delay. For
                // example, interval 5000 and delay 2000 give now - 3000, and (t - now + 3000) /
                // 1000 reaches 5 at t = now + 2000.
                task.setLastFinishTimeMillis(System.currentTimeMillis() + delay - intervalTime);
            }
            taskMap.put(tag, task);
        }
    }

    public void runTaskImmediately(String tag)
    {
        if (taskMap.containsKey(tag))
        {
            BaseTimerTask task = taskMap.get(tag);
            if (!task.isRunning())
            {
                // Runs the body on the caller's thread without counting, checking pause or setting
                // running.
                task.run();
            }
        }
    }

    public void pauseTask(String tag, boolean pause)
    {
        if (taskMap.containsKey(tag))
        {
            BaseTimerTask task = taskMap.get(tag);
            task.setPause(pause);
        }
    }

    public void removeTask(String tag)
    {
        taskMap.remove(tag);
    }

    public void setIntervalTime(String tag, long intervalTime)
    {
        if (taskMap.containsKey(tag))
        {
            BaseTimerTask task = taskMap.get(tag);
            task.setIntervalTime(intervalTime / 1000);
        }
    }

    public void completeOnceTask(String tag)
    {
        BaseTimerTask task = taskMap.get(tag);
        if (task != null)
        {
            task.completeOnce();
        }
    }

    public BaseTimerTask getTask(String tag)
    {
        return taskMap.get(tag);
    }

    public void destory()
    {
        if (pool != null)
        {
            // Stops future ticks; pool keeps its reference, so a later start() returns early.
            pool.shutdown();
        }
    }
}
