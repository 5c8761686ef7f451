/*
 * Adapts a GslSaasPlayback1V6Activity into a (Boolean) -> Unit callback that passes the new
 * playing state to onPlayingChanged.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class PlayingChangedReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(1, activity), Function1<Boolean, Unit> {
    override fun getName(): String = "onPlayingChanged"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke(p1: Boolean) {
        (receiver as GslSaasPlayback1V6Activity).onPlayingChanged(p1)
    }

    /**
     * Z is the JVM type code for boolean, matching the Function1<Boolean, Unit> shape.
     */
    override fun getSignature(): String = "onPlayingChanged(Z)V"
}
