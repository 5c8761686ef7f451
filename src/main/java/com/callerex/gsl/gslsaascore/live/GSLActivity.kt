/*
 * Activity base class that lets subclasses register callbacks for each lifecycle stage instead of
 * overriding the lifecycle methods. Each lifecycle override first calls super, then updates its
 * state flag or counter, then runs that stage's callbacks in registration order. Registering for
 * create, start or resume while that stage is already active also runs the new callback once right
 * away, with the same restart flag the stored callbacks would get. Callbacks are kept for the
 * activity's lifetime and are never removed.
 */
package com.callerex.gsl.gslsaascore.live

import android.app.Activity
import android.os.Bundle

/**
 * 按生命周期分发注册的回调
 */
internal open class GSLActivity(val layout: Int? = null) : Activity() {
    private var doOnCreateActions: MutableList<() -> Unit>? = null
    private var doOnStartActions: MutableList<(Boolean) -> Unit>? = null
    private var doOnResumeActions: MutableList<(Boolean) -> Unit>? = null
    private var doOnPauseActions: MutableList<() -> Unit>? = null
    private var doOnStopActions: MutableList<() -> Unit>? = null
    private var doOnDestroyActions: MutableList<() -> Unit>? = null

    /**
     * These count every onStart and onResume. A value above 1 tells callbacks that the stage is
     * being re-entered: the first onStart gives 1 and passes false, while a later onStart after
     * returning from the background gives 2 and passes true.
     */
    private var startIndex: Int = 0
    private var resumeIndex: Int = 0

    protected var created = false
        private set
    protected var started = false
        private set
    protected var resumed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null layout leaves setting the content view to the subclass.
        layout?.let { setContentView(it) }
        created = true
        doOnCreateActions?.forEach { it.invoke() }
    }

    override fun onStart() {
        super.onStart()
        ++startIndex
        started = true
        doOnStartActions?.forEach {
            it.invoke(startIndex > 1)
        }
    }

    override fun onResume() {
        super.onResume()
        ++resumeIndex
        resumed = true
        doOnResumeActions?.forEach { it.invoke(resumeIndex > 1) }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        doOnPauseActions?.forEach { it.invoke() }
    }

    override fun onStop() {
        super.onStop()
        started = false
        doOnStopActions?.forEach { it.invoke() }
    }

    override fun onDestroy() {
        super.onDestroy()
        created = false
        doOnDestroyActions?.forEach { it.invoke() }
    }


    protected fun doOnCreated(action: () -> Unit) {
        (doOnCreateActions ?: mutableListOf()).apply {
            add(action)
            doOnCreateActions = this
        }
        // A late registration catches up here: runOnUiThread runs the action at once when called
        // on the UI thread, and otherwise posts it to that thread.
        if (created) runOnUiThread(action)
    }


    protected fun doOnStart(action: (Boolean) -> Unit) {
        (doOnStartActions ?: mutableListOf()).apply {
            add(action)
            doOnStartActions = this
        }
        if (started) runOnUiThread { action(startIndex > 1) }
    }


    protected fun doOnResume(action: (Boolean) -> Unit) {
        (doOnResumeActions ?: mutableListOf()).apply {
            add(action)
            doOnResumeActions = this
        }
        if (resumed) runOnUiThread { action(resumeIndex > 1) }
    }

    /**
     * Pause, stop and destroy callbacks get no catch-up call; they run only the next time that
     * stage happens.
     */
    protected fun doOnPause(action: () -> Unit) {
        (doOnPauseActions ?: mutableListOf()).apply {
            add(action)
            doOnPauseActions = this
        }
    }

    protected fun doOnStop(action: () -> Unit) {
        (doOnStopActions ?: mutableListOf()).apply {
            add(action)
            doOnStopActions = this
        }
    }

    protected fun doOnDestroy(action: () -> Unit) {
        (doOnDestroyActions ?: mutableListOf()).apply {
            add(action)
            doOnDestroyActions = this
        }
    }

    /**
     * Registers both halves of a matching pair, such as setup on create and release on destroy.
     */
    protected fun doOnCreatedAndDestroy(onCreated: () -> Unit, onDestroy: () -> Unit) {
        doOnCreated(onCreated)
        doOnDestroy(onDestroy)
    }

    protected fun doOnStartAndStop(onStart: (Boolean) -> Unit, onStop: () -> Unit) {
        doOnStart(onStart)
        doOnStop(onStop)
    }

    protected fun doOnResumeAndPause(onResume: (Boolean) -> Unit, onPause: () -> Unit) {
        doOnResume(onResume)
        doOnPause(onPause)
    }

}
