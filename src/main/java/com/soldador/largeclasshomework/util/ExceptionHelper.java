/*
 * Holds one lazily built handler that, once init is called, becomes the default for uncaught
 * exceptions on every thread and remembers the handler it replaced. On a crash it either logs and
 * relaunches the app through restartApp or passes the thread and throwable on to that earlier
 * handler, depending on what handleException reports.
 */
package com.soldador.largeclasshomework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.soldador.largeclasshomework.LcTopCfgKt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Description: 全局异常处理类
 */

public class ExceptionHelper implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Volatile so a thread reading it outside the lock sees a fully built instance.
     */
    private volatile static ExceptionHelper INSTANCE = null;

    private ExceptionHelper(){
        //空实现
    }

    public static ExceptionHelper getInstance(){
        if(INSTANCE == null){
            synchronized (ExceptionHelper.class){
                if (INSTANCE == null){
                    synchronized (ExceptionHelper.class){
                        INSTANCE = new ExceptionHelper();
                    }
                }
            }
        }
        return INSTANCE;
    }



    public void init(){
        // Must run before the swap below; read afterwards it would return this object, and
        // delegating would call back into this method.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if(handleException(null)){
            //自定义异常信息收集上报逻辑
            restartApp();
        }else if(mDefaultHandler != null){
            //如果自定义了没有处理，则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private boolean handleException(Throwable e){
        if(e == null){
            // No throwable means nothing to log, and false sends the crash on to the saved
            // handler.
            return false;
        }

        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        final String stackTraceInfo = writer.toString();
        Log.e("TAG", stackTraceInfo);


        LogUtils.file("AxxxxLog", stackTraceInfo);

        return true;
    }

    private void restartApp(){
        Context context = LcTopCfgKt.appContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Schedules the launch intent one second out on the wall clock, then ends the process so
        // the alarm starts the app fresh.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);

        System.exit(0);
    }
}
