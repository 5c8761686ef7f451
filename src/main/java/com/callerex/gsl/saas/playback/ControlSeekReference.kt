/*
 * Adapts a GslSaasPlayback1V6Activity into an (Int) -> Unit callback that forwards the seek value
 * to onControlSeek.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class ControlSeekReference(activity: GslSaasPlayback1V6Activity) : FunctionReference(1, activity), Function1<Int, Unit> {
    override fun getName(): String = "onControlSeek"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GslSaasPlayback1V6Activity::class.java)
    }

    override fun invoke(p1: Int) {
        (receiver as GslSaasPlayback1V6Activity).onControlSeek(p1)
    }

    /**
     * JVM descriptor with one int in and void out; FunctionReference compares it, along with name
     * and owner, when testing two references for equality.
     */
    override fun getSignature(): String = "onControlSeek(I)V"
}
