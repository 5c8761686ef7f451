/*
 * Acts as a bound reference to onControlSeek on one playback activity. FunctionReference keeps the
 * receiver with arity 1 and uses the name, JVM descriptor (I)V and owner class for reflection and
 * equality. invoke casts the receiver and forwards the Int.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ControlSeekRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(1, receiver),
    Function1<Int, Unit> {

    override fun getName(): String = "onControlSeek"

    override fun getSignature(): String = "onControlSeek(I)V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke(p1: Int) =
        (receiver as GslSaasPlaybackActByCloudEnjoy).onControlSeek(p1)

}
