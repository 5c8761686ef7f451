/*
 * A playback control overlay that keeps duration, position, buffered amount, play state and a
 * speed label as fields. Each setter pushes its value into the inflated views only when a live
 * instance exists, and onAttach replays the stored values so views created later catch up. While
 * the user drags the seek bar, a seeking flag stops player position updates from moving the thumb;
 * the final progress is forwarded on release. Attaching slides the top and bottom bars in, waiting
 * for a layout pass if sizes are unknown. Detaching slides them out and calls the completer once
 * both animations have ended.
 */
package com.callerex.gsl.saas.playback

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.saas.bean.HdtPointBean
import com.callerex.gsl.saas.view.GslSaasFrameWidget
import com.callerex.gsl.saas.view.GslSaasPlaybackSeekView

class GslSaasPlaybackController(panel: FrameLayout) :
    GslSaasPlaybackFlashWidget<GslSaasPlaybackController.Holder>(
        panel,
        R.layout.gsl_saas_playback_controller
    ) {

    /**
     * One builder is reused by formatPosition: it is cleared at the start of every call, and
     * toString hands back an independent String.
     */
    private val formatPositionBuilder = StringBuilder()

    /**
     * The setter only stores and logs the list; it does not touch the views. The stored list
     * reaches the seek view in onAttach, while setHdtData pushes a list immediately.
     */
    var hdtList: ArrayList<HdtPointBean>? = null
        set(value) {
            field = value
            GslSaasLog.d("set hdtList:" + field?.toString())
        }


    /**
     * Counts as visible while attached and also during the delayed-detach state, so a pending
     * detach still reads as shown.
     */
    val visible: Boolean
        get() = when (state) {
            GslSaasFrameWidget.State.ATTACHED, GslSaasFrameWidget.State.DETACHING_DELAY -> true
            else -> false
        }

    /**
     * Also rewrites the position label, because that text ends with the total duration.
     */
    var duration: Int = 0
        set(value) {
            field = value
            instance?.get()?.apply {
                with(widget) {
                    with(holder) {
                        v_video_seek.duration = value
                        tv_video_position.text = formatPosition()
                    }
                }
            }
        }

    var position: Int = 0
        set(value) {
            field = value
            // The field is still updated while seeking, so onAttach and formatPosition see the
            // latest value. Only the views are left alone, so the dragged thumb is not pulled
            // back.
            if (!seeking) {
                instance?.get()?.apply {
                    with(widget) {
                        with(holder) {
                            v_video_seek.position = value
                            tv_video_position.text = formatPosition()
                        }
                    }
                }
            }
        }

    var buffered: Int = 0
        set(value) {
            field = value
            instance?.get()?.apply {
                with(widget) {
                    with(holder) {
                        v_video_seek.buffered = value
                    }
                }
            }
        }

    var playing: Boolean = false
        set(value) {
            // Repeated equal values are ignored, so the listener fires only on real changes, even
            // when no view instance exists.
            if (value != field) {
                field = value
                instance?.get()?.apply {
                    with(widget) {
                        with(holder) {
                            v_video_play.isSelected = value
                        }
                    }
                }
                onPlayingChangeListener?.invoke(playing)
            }
        }

    private var onPlayingChangeListener: ((Boolean) -> Unit)? = null

    var speedInfo = "倍速"
        set(value) {
            if (field != value) {
                field = value
                instance?.get()?.apply {
                    with(widget) {
                        with(holder) {
                            tv_video_speed.text = value
                        }
                    }
                }
            }
        }

    private var onSpeedClickListener: (() -> Unit)? = null
    private var onSoundClickListener: (() -> Unit)? = null
    private var onSeekListener: ((Int) -> Unit)? = null

    private var onDialogListener: ((Int) -> Unit)? = null
    //如果设置为true,底部按钮栏直接消失
    var hideBottomBar = true

    /**
     * Set by onSeekStart and cleared by onSeekEnd; it gates the view updates in the position
     * setter.
     */
    private var seeking = false

    fun setOnSpeedClickListener(listener: () -> Unit) {
        onSpeedClickListener = listener
    }

    fun setOnSoundClickListener(listener: () -> Unit) {
        onSoundClickListener = listener
    }

    fun setOnPlayingChangeListener(listener: (Boolean) -> Unit) {
        onPlayingChangeListener = listener
    }

    fun setOnSeekListener(listener: (Int) -> Unit) {
        onSeekListener = listener
    }

    fun setDialogPlayListener(listener: (Int) -> Unit) {
        onDialogListener = listener
    }

    /**
     * Dismisses any popup the seek view still shows, so it does not outlive the detached
     * controller.
     */
    override fun onDetach(widget: View, holder: Holder) {
        super.onDetach(widget, holder)

        GslSaasLog.d(" playback controller  #onDetach :" + holder.v_video_seek.mPopupWindow + " ")
        holder.v_video_seek.mPopupWindow?.apply {
            this.dismiss()

        }
        holder.v_video_seek.setTabbarDetachListener(false)

    }

    /**
     * Views may have been created after the setters ran, so every stored value is copied in here.
     * The label is refreshed last so it uses the duration just applied.
     */
    override fun onAttach(widget: View, holder: Holder) {
        holder.v_video_seek.setTabbarDetachListener(true)

        GslSaasLog.d("onAttach length:" + duration + ",,,pos:" + position + "，，，view:" + widget)
        holder.v_video_seek.duration = duration
        holder.v_video_seek.position = position
        holder.v_video_seek.buffered = buffered
        holder.tv_video_position.text = formatPosition()
        GslSaasLog.d("onAttach hdtList:$hdtList")
        // Only a list stored through hdtList is replayed; one passed directly to setHdtData while
        // detached is not kept.
        if (hdtList != null) {
            setHdtData(hdtList!!)
        }

    }


    override fun onCreate(widget: View): Holder {
        // The initial selection and label come from the current fields, so state set before
        // creation shows at once.
        return Holder(widget).apply {
            v_video_play.isSelected = playing
            tv_video_speed.text = speedInfo
            v_video_seek.setOnSeekListener(object : GslSaasPlaybackSeekView.OnSeekListener {

                override fun onSeekStart(progress: Int) {
                    seeking = true
                    // hold comes from the base widget and is called at every drag start.
                    hold()
                }

                override fun onSeekChanged(progress: Int) {
                    // During a drag the label shows the dragged progress instead of the stored
                    // position.
                    tv_video_position.text = formatPosition(progress)
                }

                override fun onSeekEnd(progress: Int) {
                    // The listener runs before seeking is cleared, so a position set synchronously
                    // inside it still skips the views.
                    onSeekListener?.invoke(progress)
                    seeking = false
                }

            })
            tv_video_speed.setOnClickListener {
                onSpeedClickListener?.invoke()
            }
            v_video_sound.setOnClickListener {
                onSoundClickListener?.invoke()
            }
            v_video_play.setOnClickListener {
                // Toggling goes through the playing setter, which updates the button and notifies
                // onPlayingChangeListener.
                playing = !playing
            }
            //外部dialog需要seek
            v_video_seek.setOnDialogPlayClick {
                GslSaasLog.d("Controller: iv_play?.setOnClickListener seekPos:" + it)

                onDialogListener?.invoke(it)
            }
        }
    }

    override fun onAttachAnimate(fresh: Boolean, widget: View, holder: Holder) {
        // 已完成布局时直接执行动画，否则等待下一次布局
        val laidOut = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            widget.width > 0 && widget.height > 0
        } else {
            widget.isLaidOut
        }
        // The offsets below use the bars' heights. Before layout those are 0, so the bars would
        // not slide; in that case the animation waits for the next layout.
        if (laidOut && !widget.isLayoutRequested) {
            // Each bar starts shifted by its own height, top up and bottom down, then animates
            // back to zero.
            holder.layout_top.translationY = -holder.layout_top.height.toFloat()
            holder.layout_top.animate().translationY(0f).start()
            // Visibility is applied on every attach, so a change to hideBottomBar takes effect the
            // next time the bars come in.
            holder.layout_bottom.visibility=if (hideBottomBar) View.GONE else View.VISIBLE
            holder.layout_bottom.translationY = holder.layout_bottom.height.toFloat()
            holder.layout_bottom.animate().translationY(0f).start()
        } else {
            widget.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first, so the animation runs for only one layout pass.
                    widget.removeOnLayoutChangeListener(this)
                    holder.layout_top.translationY = -holder.layout_top.height.toFloat()
                    holder.layout_top.animate().translationY(0f).start()
                    holder.layout_bottom.visibility=if (hideBottomBar) View.GONE else View.VISIBLE//缩进时底部创建出来时，确保消失掉
                    holder.layout_bottom.translationY = holder.layout_bottom.height.toFloat()
                    holder.layout_bottom.animate().translationY(0f).start()
                }

            })
        }

    }






    override fun onDetachAnimate(widget: View, holder: Holder, completer: () -> Unit) {
        GslSaasLog.d("---->onDetachAnimate" + "  bottom hidden :" + "dialog:" + holder.v_video_seek.mPopupWindow)
        holder.v_video_seek.mPopupWindow?.dismiss()
        // Both bars share one countdown of 2. The completer runs only after the second end action,
        // whichever bar finishes last.
        val task = CountdownRunnable(2, completer)
        holder.layout_top.animate()
            .translationY(-holder.layout_top.height.toFloat())
            .withEndAction(task)
            .start()
        holder.layout_bottom.animate()
            .translationY(holder.layout_bottom.height.toFloat())
            .withEndAction(task)
            .start()
    }

    /**
     * The callback fires only when count reaches exactly zero. Extra runs push it below zero and
     * never fire again.
     */
    private class CountdownRunnable(private var count: Int, private val callback: () -> Unit) :
        Runnable {

        override fun run() {
            --count
            if (count == 0) {
                callback.invoke()
            }
        }

    }

    /**
     * Positions and durations are in milliseconds. Hours appear only when non-zero and are not
     * padded; minutes and seconds are padded to two digits. For example, position 3725000 becomes
     * 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05". With duration 600000 the result is
     * "1:02:05 / 10:00".
     */
    internal fun formatPosition(position: Int = this.position): String {
        formatPositionBuilder.delete(0, formatPositionBuilder.length)
        val positionSecond = position / 1000
        val positionMinute = positionSecond / 60
        val positionHour = positionMinute / 60
        val positionMinuteRestore = positionMinute % 60
        val positionSecondRestore = positionSecond % 60
        val durationSecond = duration / 1000
        val durationMinute = durationSecond / 60
        val durationHour = durationMinute / 60
        val durationMinuteRestore = durationMinute % 60
        val durationSecondRestore = durationSecond % 60
        if (positionHour > 0) {
            formatPositionBuilder.append(positionHour).append(":")
        }
        if (positionMinuteRestore >= 10) {
            formatPositionBuilder.append(positionMinuteRestore)
        } else {
            formatPositionBuilder.append("0").append(positionMinuteRestore)
        }
        formatPositionBuilder.append(":")
        if (positionSecondRestore >= 10) {
            formatPositionBuilder.append(positionSecondRestore)
        } else {
            formatPositionBuilder.append("0").append(positionSecondRestore)
        }
        formatPositionBuilder.append(" / ")
        if (durationHour > 0) {
            formatPositionBuilder.append(durationHour).append(":")
        }
        if (durationMinuteRestore >= 10) {
            formatPositionBuilder.append(durationMinuteRestore)
        } else {
            formatPositionBuilder.append("0").append(durationMinuteRestore)
        }
        formatPositionBuilder.append(":")
        if (durationSecondRestore >= 10) {
            formatPositionBuilder.append(durationSecondRestore)
        } else {
            formatPositionBuilder.append("0").append(durationSecondRestore)
        }
        return formatPositionBuilder.toString()
    }

    fun setHdtData(list: ArrayList<HdtPointBean>) {
        GslSaasLog.d("control->setHdtData init")
        // Does nothing when no instance exists; see the replay in onAttach.
        instance?.get()?.apply {
            with(widget) {
                with(holder) {
                    GslSaasLog.d("control->setHdtListData, duration:" + duration + ",,,,isInit:" + isInit)
                    this?.v_video_seek?.setHdtData(list)
                }
            }
        }
    }

    /**
     * Looks up every child view once when the widget is created, so the setters and animations
     * reuse these references.
     */
    class Holder(widget: View) : GslSaasFrameWidget.Holder {

        val layout_top: View = widget.findViewById(R.id.layout_top)
        val layout_bottom: View = widget.findViewById(R.id.layout_bottom)
        val v_video_seek: GslSaasPlaybackSeekView = widget.findViewById(R.id.v_video_seek)
        val v_video_play: View = widget.findViewById(R.id.v_video_play)
        val v_video_sound: View = widget.findViewById(R.id.v_video_sound)
        val tv_video_position: TextView = widget.findViewById(R.id.tv_video_position)
        val tv_video_speed: TextView = widget.findViewById(R.id.tv_video_speed)

    }

}
