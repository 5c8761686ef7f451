/*
 * Keeps one map of named BaseTimerTask objects and, once started, checks them about once a second
 * on a single background thread. On each tick, under the map lock, finished tasks are removed and
 * paused or running tasks are skipped. Every other task gets run(now), which decides by its own
 * interval whether to fire. Callers add tasks by key, end each run with completeOnceTask, and can
 * pause, reschedule, fire or remove them.
 */
package com.soldador.newgrouplive.ui.timer;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：定时器管理类
 */
public class TimerManage {
    public static final String ROOM_STAGE_INTERACTION_LOADING_TIMEOUT = "room_stage_interaction_loading_timeout"; // 互动答题超时
    public static final String ROOM_STAGE_REPORT_PRAISE = "room_stage_report_praise"; //提交点赞;
    public static final String ROOM_CHAT_MESSAGE = "room_chat_message"; // 互动聊天
    private final HashMap<String, BaseTimerTask> taskMap = new HashMap<>(); // 任务map
    private ScheduledExecutorService pool;

    private static TimerManage INSTANCE = new TimerManage();
    private TimerManage() {
    }

    public static synchronized TimerManage getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (pool != null) {
            return;
        }
        pool = new ScheduledThreadPoolExecutor(1);
        // The delay is fixed, so each tick starts 1000 ms after the previous one ends; task bodies
        // run on this thread, so a slow one delays every check.
        pool.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Catching every exception keeps the schedule alive, because a scheduled executor
                // stops repeating a task whose run throws.
                try {
                    synchronized (taskMap) {
                        long nowTimeMillis = System.currentTimeMillis();
                        List<String> removeList = new ArrayList<>();
                        for (Map.Entry<String, BaseTimerTask> item : taskMap.entrySet()) {
                            Log.d("TimerManage", "key" + item.getKey());
                            BaseTimerTask task = item.getValue();
                            if (task == null) {
                                continue;
                            }
                            if (task.isFinish()) {
                                removeList.add(item.getKey());
                            } else {
                                if (task.isRunning() || task.isPause()) {
                                    continue;
                                }
                                task.run(nowTimeMillis);
                            }
                        }

                        // Removal waits until the loop ends, because removing from the HashMap
                        // during entrySet iteration would throw ConcurrentModificationException.
                        for (String key : removeList) {
                            Log.d("TimerManage", "remove:" + key);
                            taskMap.remove(key);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void addTask(String key, BaseTimerTask task, long delay, long periodTime) {
        synchronized (taskMap) {
            // A duplicate key is logged and ignored, and the existing task keeps its schedule.
            if (taskMap.containsKey(key)) {
                Log.e("TimerManage", "task already exists:" + key);
                return;
            }
            if (TextUtils.isEmpty(key) || task == null) {
                return;
            }
            task.init();
            // periodTime is in milliseconds but the task counts whole seconds, so 1500 becomes 1.
            task.setIntervalTime(periodTime / 1000);
            if (delay > 0) {
                // Backdates the last finish so the first run comes after delay rather than after a
                // full period. For example, delay 3000 with periodTime 10000 gives now minus 7000,
                // so the task fires 3 s later. With no delay, the -1 set by init makes it fire on
                // the next tick.
                task.setLastFinishTimeMillis(System.currentTimeMillis() + delay - periodTime);
            }
            taskMap.put(key, task);
        }
    }

    public void runTaskImmediately(String key) {
        if (taskMap.containsKey(key)) {
            BaseTimerTask task = taskMap.get(key);
            if (task.isRunning()) {
                return;
            }
            // Calls the subclass body on the caller's thread, without the map lock and without
            // changing count, running or the interval.
            task.run();
        }
    }

    public void pauseTask(String key,boolean pause) {
        if (taskMap.containsKey(key)) {
            BaseTimerTask task = taskMap.get(key);
            task.setPause(pause);
        }
    }

    public void removeTask(String key) {
        synchronized (taskMap) {
            taskMap.remove(key);
        }
    }

    public void setIntervalTime(String key, long periodTime) {
        if (taskMap.containsKey(key)) {
            BaseTimerTask task = taskMap.get(key);
            task.setIntervalTime(periodTime / 1000);
        }
    }

    public void completeOnceTask(String key) {
        BaseTimerTask task = taskMap.get(key);
        if (task != null) {
            task.completeOnce();
        }
    }

    public BaseTimerTask getTask(String key) {
        return taskMap.get(key);
    }

    public void destory() {
        if (pool != null) {
            pool.shutdown();
        }
    }

}
