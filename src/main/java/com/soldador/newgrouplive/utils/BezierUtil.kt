package com.soldador.newgrouplive.utils

import android.graphics.PointF

/** Points of a Bezier curve, for the flying diamonds. */
object BezierUtil {

    /** The point at t (0..1) of the cubic curve from p0 to p3 with control points p1 and p2. */
    @JvmStatic
    fun CalculateBezierPointForCubic(t: Float, p0: PointF, p1: PointF, p2: PointF, p3: PointF): PointF {
        val u = 1 - t
        val x = u * u * u * p0.x + 3 * u * u * t * p1.x + 3 * u * t * t * p2.x + t * t * t * p3.x
        val y = u * u * u * p0.y + 3 * u * u * t * p1.y + 3 * u * t * t * p2.y + t * t * t * p3.y
        return PointF(x, y)
    }
}
