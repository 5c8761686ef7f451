/*
 * Exposes the activity's speed property as a (Float) -> Unit setter that writes the given value
 * into the bound activity.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Arity 1 matches the single Float argument of Function1.
 */
private class SpeedSetterReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(1, activity), Function1<Float, Unit> {
    override fun getName(): String = "setSpeed"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke(p1: Float) {
        (receiver as GslSaasPlayback1V6Activity).speed = p1
    }

    override fun getSignature(): String = "setSpeed(F)V"
}
