/*
 * Lets the user pick a playback speed of 0.8, 1, 1.2, 1.5 or 2 from a radio group that slides in
 * from the side. The owner supplies a getter and a setter for the speed before the widget
 * attaches. onAttach reads the current speed to check the matching button, and wires each button
 * to push a changed speed through the setter and then hide the panel. Attach and detach animate
 * the group's horizontal translation, and detach calls the completer only after the slide-out
 * ends.
 */
package com.callerex.gsl.saas.playback

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.saas.view.GslSaasFrameWidget

class GslSaasPlaybackSpeedController(
    panel: FrameLayout,
) : GslSaasFrameWidget<GslSaasPlaybackSpeedController.Holder>(
    panel,
    R.layout.gsl_saas_playback_speed_controller,
) {

    /**
     * Must be set through speedGetter() before onAttach runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speedGetter: () -> Float

    /**
     * Read only when a tap changes the speed, so it must be set before the first such tap.
     */
    private lateinit var speedSetter: (Float) -> Unit

    fun speedGetter(getter: () -> Float) {
        this.speedGetter = getter
    }

    fun speedSetter(setter: (Float) -> Unit) {
        this.speedSetter = setter
    }

    override fun onCreate(widget: View) = Holder(widget)

    override fun onAttach(widget: View, holder: Holder) {
        // A tap on the panel itself closes it without changing the speed.
        widget.setOnClickListener { hide() }
        // The comparison is exact, so a speed of 0.9f, or one off from 1.2f by rounding, matches
        // no branch and checks the 1x button.
        speedGetter().let { speed ->
            when(speed) {
                0.8f -> holder.layout_rdo_speed.check(R.id.speed_080)
                1.2f -> holder.layout_rdo_speed.check(R.id.speed_120)
                1.5f -> holder.layout_rdo_speed.check(R.id.speed_150)
                2.0f -> holder.layout_rdo_speed.check(R.id.speed_200)
                else -> holder.layout_rdo_speed.check(R.id.speed_100)
            }
        }
        // One listener serves all the buttons and maps the tapped view's id to a speed. An id
        // missing from the table yields the current speed, so nothing is set.
        val onClickListener = View.OnClickListener {
            speedGetter().let { speed ->
                val newSpeed = when(it.id) {
                    R.id.speed_080 -> 0.8f
                    R.id.speed_100 -> 1f
                    R.id.speed_120 -> 1.2f
                    R.id.speed_150 -> 1.5f
                    R.id.speed_200 -> 2f
                    else -> speed
                }
                // Skips the setter when the choice equals the current speed: tapping the 1.5
                // button while at 1.5f only hides the panel.
                if (newSpeed != speed) {
                    speedSetter(newSpeed)
                }
            }
            hide()
        }
        // Only RadioButton children of the group get the listener; any other children are left
        // alone.
        for (index in 0 until holder.layout_rdo_speed.childCount) {
            holder.layout_rdo_speed.getChildAt(index)?.let { speedButton ->
                if (speedButton is RadioButton) {
                    speedButton.setOnClickListener(onClickListener)
                }
            }
        }
    }

    override fun onAttachAnimate(fresh: Boolean, widget: View, holder: Holder) {
        // isLaidOut exists only from API 19; on older versions a nonzero size counts as laid out.
        val isLaidOut = if (Build.VERSION.SDK_INT < 19) {
            widget.width > 0 && widget.height > 0
        } else {
            widget.isLaidOut
        }
        if (isLaidOut && !widget.isLayoutRequested) {
            // Shifts the group right by its own width, for example 300 px, then animates it back
            // to 0. With a width of 0 the group would not move, which is why a finished layout is
            // needed first.
            holder.layout_rdo_speed.translationX = holder.layout_rdo_speed.width.toFloat()
            holder.layout_rdo_speed.animate()
                .translationX(0f).start()
        } else {
            // Run the slide-in once, after the next layout pass
            widget.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed first so that later layout passes don't replay the slide-in.
                        view.removeOnLayoutChangeListener(this)
                        holder.layout_rdo_speed.translationX = holder.layout_rdo_speed.width.toFloat()
                        holder.layout_rdo_speed.animate()
                            .translationX(0f).start()
                    }
                }
            )
        }
    }

    override fun onDetachAnimate(widget: View, holder: Holder, completer: () -> Unit) {
        // Slides the group out by its width; the completer runs only when that animation ends.
        holder.layout_rdo_speed.animate()
            .translationX(holder.layout_rdo_speed.width.toFloat()).withEndAction { completer() }
            .start()
    }

    /**
     * Drops the panel click listener that onAttach set.
     */
    override fun onDetach(widget: View, holder: Holder) {
        holder.layout_rdo_speed.setOnCheckedChangeListener(null)
        widget.setOnClickListener(null)
    }

    class Holder(
        widget: View,
    ) : GslSaasFrameWidget.Holder {
        val layout_rdo_speed: RadioGroup = widget.findViewById(R.id.layout_rdo_speed)
    }
}
