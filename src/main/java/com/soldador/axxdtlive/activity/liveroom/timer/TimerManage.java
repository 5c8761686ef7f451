/*
 * Keeps named BaseTimerTasks in a process-wide singleton and drives them from a single-thread
 * scheduler, which ticks once a second after start(). On each tick, under the map lock, finished
 * tasks are removed and every idle, unpaused task receives the current time, so it can fire if its
 * interval has elapsed. Intervals are passed in milliseconds and stored as whole seconds. Each
 * task must report completion through completeOnceTask or completeOnce before it can fire again.
 */
package com.soldador.axxdtlive.activity.liveroom.timer;

import android.text.TextUtils;

import com.soldador.axxdtlive.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimerManage {
    private static TimerManage INSTANCE = new TimerManage();
    private ScheduledExecutorService pool;//线程池
    private final HashMap<String,BaseTimerTask> taskMap = new HashMap<>();
    public static final String ROOM_CHAT_MESSAGE = "room_chat_message";
    private TimerManage(){}

    /**
     * Calling this again does nothing while pool is set.
     */
    public void start(){
        if(pool!=null){
           return;
        }
        pool = new ScheduledThreadPoolExecutor(1);
        pool.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (taskMap){
                        long currentTimeMillis = System.currentTimeMillis();
                        // Keys are collected and removed after the loop, because removing from the
                        // HashMap during iteration would throw ConcurrentModificationException.
                        List<String> removeKeyList = new ArrayList<>();
                        for(Map.Entry<String,BaseTimerTask> entry : taskMap.entrySet()){
                            BaseTimerTask task = entry.getValue();
                            if(task != null){
                                if(task.isFinish()){
                                    removeKeyList.add(entry.getKey());
                                }else if(!task.isRunning() && !task.isPause()){
                                    task.run(currentTimeMillis);
                                }
                            }
                        }
                        for(String key : removeKeyList){
                            taskMap.remove(key);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * A duplicate key is logged and ignored, and an empty key or null task is dropped. An interval
     * of 1,500 ms becomes 1 second, and anything under 1,000 ms becomes 0, which fires on every
     * tick.
     */
    public void addTask(String key,BaseTimerTask task,long delayTime,long intervalTime){
        if(taskMap.containsKey(key)){
            LogUtil.e("TimerManage","task already exists:"+key);
            return;
        }
        if(TextUtils.isEmpty(key) || task == null){
            return;
        }
        task.init();
        task.setIntervalTime(intervalTime / 1000);
        if(delayTime > 0){
            // Backdates the last finish so the first firing comes after the delay: with a delay of
            // 5,000 ms and an interval of 3,000 ms, the last finish is set 2 seconds ahead, and 3
            // seconds elapse at about 5 seconds from now. Without a delay, the -1 default fires on
            // the first tick.
            task.setLastFinishTimeMillis(System.currentTimeMillis() + delayTime - intervalTime);
        }
        synchronized (taskMap){
            taskMap.put(key,task);
        }
    }

    /**
     * Calls run() on the caller's thread, bypassing handleCount, the count and the running flag.
     */
    public void runTaskImmediately(String key){
        if(taskMap.containsKey(key)){
            BaseTimerTask task = taskMap.get(key);
            if(!task.isRunning()){
                task.run();
            }
        }
    }

    /**
     * A paused task stays in the map with its state kept; the tick simply skips it.
     */
    public void pauseTask(String key,boolean pause){
        if(taskMap.containsKey(key)){
            BaseTimerTask task = taskMap.get(key);

            task.setPause(pause);
        }
    }

    public void removeTask(String key){
        synchronized (taskMap){
            taskMap.remove(key);
        }
    }

    public void setIntervalTime(String key,long intervalTime){
        if(taskMap.containsKey(key)){
            taskMap.get(key).setIntervalTime(intervalTime / 1000);
        }
    }

    /**
     * Clears running and stamps the finish time, so the next firing waits a full interval from
     * now.
     */
    public void completeOnceTask(String key){
        BaseTimerTask task = taskMap.get(key);
        if(task != null){
            task.completeOnce();
        }
    }

    public BaseTimerTask getTask(String key){
        return taskMap.get(key);
    }

    /**
     * Stops future ticks; registered tasks remain in the map.
     */
    public void destory(){
        if(pool != null){
            pool.shutdown();
        }
    }

    public static synchronized TimerManage getInstance(){
        return INSTANCE;
    }
}
