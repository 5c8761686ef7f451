/*
 * Base Activity that requests a no-title, fullscreen, keep-screen-on window, optionally inflates
 * the given layout, and lets subclasses register callbacks per lifecycle stage. Each lifecycle
 * override sets or clears its state flag, then runs that stage's callbacks in registration order.
 * Start and resume callbacks get a repeat flag derived from call counters. Registering a create,
 * start or resume callback while that stage is active also posts it once through runOnUiThread.
 */
package com.callerex.gsl.saas.base

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

abstract class GslSaasActivity(val layout: Int? = null) : Activity() {
    
    protected var created = false
        private set
    private var doOnCreateActions: MutableList<() -> Unit>? = null
    
    /**
     * Counts onStart calls for this instance; the callback flag is startIndex > 1, so the first
     * start passes false and a start after onStop (count 2) passes true.
     */
    private var startIndex: Int = 0
    protected var started = false
        private set
    private var doOnStartActions: MutableList<(Boolean) -> Unit>? = null
    
    /**
     * Same scheme as startIndex, counting onResume calls, so resumes after any pause pass true.
     */
    private var resumeIndex: Int = 0
    protected var resumed = false
        private set
    private var doOnResumeActions: MutableList<(Boolean) -> Unit>? = null
    private var doOnPauseActions: MutableList<() -> Unit>? = null
    private var doOnStopActions: MutableList<() -> Unit>? = null
    private var doOnDestroyActions: MutableList<() -> Unit>? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // requestWindowFeature has to run before setContentView; any exception from these
            // window calls is swallowed so the layout below still gets set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            //ignore
        }
        
        layout?.let { setContentView(layout) }
        
        // Set before the callbacks run, so the flag already reads true inside them.
        created = true
        doOnCreateActions?.forEach { it() }
    }
    
    override fun onStart() {
        super.onStart()
        startIndex++
        started = true
        doOnStartActions?.forEach { it(startIndex > 1) }
    }
    
    override fun onResume() {
        super.onResume()
        resumeIndex++
        resumed = true
        doOnResumeActions?.forEach { it(resumeIndex > 1) }
    }
    
    override fun onPause() {
        super.onPause()
        resumed = false
        doOnPauseActions?.forEach { it() }
    }
    
    override fun onStop() {
        super.onStop()
        started = false
        doOnStopActions?.forEach { it() }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        created = false
        doOnDestroyActions?.forEach { it() }
    }
    
    protected fun doOnCreated(action: () -> Unit) {
        // Each list is created on first registration; while null, the matching lifecycle method
        // simply skips its callbacks.
        val actions = doOnCreateActions ?: mutableListOf()
        actions.add(action)
        doOnCreateActions = actions
        // A callback added after onCreate is posted once now, since onCreate will not run again
        // for this instance.
        if (created) {
            runOnUiThread {
                action()
            }
        }
    }
    
    protected fun doOnStart(action: (isRestarted: Boolean) -> Unit) {
        val actions = doOnStartActions ?: mutableListOf()
        actions.add(action)
        doOnStartActions = actions
        // Kept in the list as well, so it also runs on every later onStart; the posted call reads
        // startIndex when it executes.
        if (started) {
            runOnUiThread {
                action(startIndex > 1)
            }
        }
    }
    
    protected fun doOnResume(action: (isReresumed: Boolean) -> Unit) {
        val actions = doOnResumeActions ?: mutableListOf()
        actions.add(action)
        doOnResumeActions = actions
        if (resumed) {
            runOnUiThread {
                action(resumeIndex > 1)
            }
        }
    }
    
    /**
     * Pause, stop and destroy callbacks are only queued, with no immediate call even if that stage
     * has already passed.
     */
    protected fun doOnPause(action: () -> Unit) {
        val actions = doOnPauseActions ?: mutableListOf()
        actions.add(action)
        doOnPauseActions = actions
    }
    
    protected fun doOnStop(action: () -> Unit) {
        val actions = doOnStopActions ?: mutableListOf()
        actions.add(action)
        doOnStopActions = actions
    }
    
    protected fun doOnDestroy(action: () -> Unit) {
        val actions = doOnDestroyActions ?: mutableListOf()
        actions.add(action)
        doOnDestroyActions = actions
    }
    
    protected fun doOnCreatedAndDestroy(onCreated: () -> Unit, onDestroy: () -> Unit) {
        doOnCreated(onCreated)
        doOnDestroy(onDestroy)
    }
    
    protected fun doOnStartAndStop(onStart: (isRestarted: Boolean) -> Unit, onStop: () -> Unit) {
        doOnStart(onStart)
        doOnStop(onStop)
    }
    
    protected fun doOnResumeAndPause(onResume: (isReresumed: Boolean) -> Unit, onPause: () -> Unit) {
        doOnResume(onResume)
        doOnPause(onPause)
    }
}
