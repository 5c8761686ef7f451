/*
 * Exposes setSpeed as a (Float) -> Unit bound to one playback activity. Arity 1, the name,
 * descriptor (F)V and owner class describe it to FunctionReference. invoke passes the Float
 * straight to setSpeed on the cast receiver.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SpeedSetterRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(1, receiver), Function1<Float, Unit> {

    override fun getName(): String = "setSpeed"

    override fun getSignature(): String = "setSpeed(F)V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke(value: Float) {
        (receiver as GslSaasPlaybackActByCloudEnjoy).setSpeed(value)
    }

}
