/*
 * Shows and hides one view, inflated from a layout, inside a FrameLayout panel, and tracks it
 * through four states. show inflates the view on first use, or again when a detached view is found
 * still parented, then adds it to the panel and runs the attach hooks and the fade-in. hide either
 * fades the view out at once or posts a delayed hide on the panel. The current instance is held
 * only weakly, and its widget's tag references it back. Subclasses supply onCreate and may
 * override the hooks, and update hands the live widget and holder to a caller's action.
 */
package com.callerex.gsl.saas.view

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import java.lang.ref.WeakReference

/**
 *描述：FrameLayout的容器视图管理
 */
abstract class GslSaasFrameWidget<T : GslSaasFrameWidget.Holder>(
    private val panel: FrameLayout,
    private val layoutRes: Int
) {
    companion object {
        const val TAG = "GslFrameWidget"
    }
    /**
     * Once the reference clears, state reads DETACHED and the next show inflates a new widget.
     */
    protected var instance: WeakReference<Instance<T>>? = null

    interface Holder

    /**创建holder*/
    protected abstract fun onCreate(widget: View): T

    protected open fun onAttach(widget: View, holder: T) {}

    /**
     * A fresh widget starts at alpha 0. On a reattach mid-fade it fades up from its current alpha
     * instead.
     */
    protected open fun onAttachAnimate(fresh: Boolean, widget: View, holder: T) {
        if (fresh) widget.alpha = 0f
        widget.animate().alpha(1f).start()
    }

    protected open fun onUpdate(widget: View, holder: T) {}

    protected open fun onDetach(widget: View, holder: T) {
        GslSaasLog.d(" framewidget  #onDetach  ")
    }

    /**
     * The completer moves the instance to DETACHED and removes the widget, so an override that
     * never calls it leaves the state at DETACHING_ANIMATE.
     */
    protected open fun onDetachAnimate(widget: View, holder: T, completer: () -> Unit) {
        widget.animate().alpha(0f).withEndAction { completer() }.start()
    }
    private var onAttachListener :(() -> Unit)? = null
    private var onDetachListener :(() -> Unit)? = null

    fun setOnAttachListener(listener: () -> Unit) {
        onAttachListener = listener
    }

    fun setOnDetachListener(listener: () -> Unit) {
        onDetachListener = listener
    }
    open fun show() {
        var instance = instance?.get()
        // A widget that still has a parent while DETACHED is dropped, and a new one is inflated in
        // its place.
        if (state == State.DETACHED && instance?.widget?.parent != null) {
            GslSaasLog.e("组件泄漏")
            instance = null
        }

        if (instance == null) {
             GslSaasLog.d("${this@GslSaasFrameWidget}:control->setHdtListData, duration:   create widget")

            val widget = LayoutInflater.from(panel.context).inflate(layoutRes, panel, false)
            val holder = onCreate(widget)
            // isInit is only set here, and update passes it to its action.
            instance = Instance(true, widget, holder, State.DETACHED, true)
            this.instance = WeakReference(instance)
            // The tag gives the widget a strong reference to its Instance.
            instance.widget.tag = instance
        }

         GslSaasLog.d("${this@GslSaasFrameWidget}:show1;state=${instance.state}")
        when (instance.state) {
            State.ATTACHED -> {}
            State.DETACHED -> {
                instance.state = State.ATTACHED
                panel.addView(instance.widget)
                onAttach(instance.widget, instance.holder)
                onAttachAnimate(instance.fresh, instance.widget, instance.holder)
                onAttachListener?.invoke()
                instance.fresh = false
            }
            // The widget never left the panel, so cancelling the pending hide is enough, and the
            // attach hooks and listener are not run again.
            State.DETACHING_DELAY -> {
                instance.state = State.ATTACHED
                panel.removeCallbacks(instance.delayHideAction)
            }
            // The widget is still in the panel, so onAttach is skipped and only the fade-in and
            // listener run.
            State.DETACHING_ANIMATE -> {
                instance.state = State.ATTACHED
                onAttachAnimate(instance.fresh, instance.widget, instance.holder)
                onAttachListener?.invoke()
            }
        }
        // Runs on every show call, even when the widget was already attached.
        onUpdate(instance.widget, instance.holder)
         GslSaasLog.d("${this@GslSaasFrameWidget}:show2;state=${instance.state}")
    }

    /**
     * delay is in milliseconds, and 0 starts the fade-out at once.
     */
    open fun hide(delay: Int = 0) {
        instance?.get()?.let {
            GslSaasLog.d("${this@GslSaasFrameWidget}:hide1;state=${it.state},delay=$delay")
            when {
                delay == 0 -> {
                    when (it.state) {
                        State.DETACHED -> {}
                        State.ATTACHED -> {
                            it.state = State.DETACHING_ANIMATE
                            onDetachListener?.invoke()
                            onDetachAnimate(it.widget, it.holder) {
                                it.state = State.DETACHED
                                onDetach(it.widget, it.holder)
                                panel.removeView(it.widget)
                            }
                        }
                        // The pending delayed hide is cancelled so it cannot call hide again after
                        // this fade.
                        State.DETACHING_DELAY -> {
                            panel.removeCallbacks(it.delayHideAction)
                            it.state = State.DETACHING_ANIMATE
                            onDetachListener?.invoke()
                            onDetachAnimate(it.widget, it.holder) {
                                it.state = State.DETACHED
                                onDetach(it.widget, it.holder)
                                panel.removeView(it.widget)
                            }
                        }
                        State.DETACHING_ANIMATE -> {}
                    }
                }
                else -> {
                    when (it.state) {
                        State.DETACHED -> {}
                        State.ATTACHED -> {
                            it.state = State.DETACHING_DELAY
                            panel.postDelayed(it.delayHideAction, delay.toLong())
                        }
                        // Each call restarts the timer: hide(3000) followed one second later by
                        // hide(1000) hides about one second after the second call.
                        State.DETACHING_DELAY -> {
                            panel.removeCallbacks(it.delayHideAction)
                            panel.postDelayed(it.delayHideAction, delay.toLong())
                        }
                        State.DETACHING_ANIMATE -> {}
                    }
                }
            }
             GslSaasLog.d("${this@GslSaasFrameWidget}:hide2;state=${it.state},delay=$delay")

        }
    }

    protected val state: State
        get() = instance?.get()?.state ?: State.DETACHED


    protected fun update(action: (widget: View, holder: T, init: Boolean) -> Unit) {
        instance?.get()?.let {
            action(it.widget, it.holder, it.isInit)
        }
    }

    inner class Instance<T : Holder>(
        var fresh: Boolean,
        val widget: View,
        val holder: T,
        var state: State,
        var isInit :Boolean
    ) {
        /**
         * Hides without delay only if this instance is still the current one, so a runnable from a
         * replaced instance does nothing.
         */
        val delayHideAction = Runnable {
            if (instance?.get()?.widget == widget) hide()
        }
    }

    /**
     * DETACHING_DELAY waits for a posted hide, and DETACHING_ANIMATE waits for the fade-out's
     * completer.
     */
    enum class State {
        ATTACHED,
        DETACHING_DELAY,
        DETACHING_ANIMATE,
        DETACHED
    }
}
