/*
 * Wraps onPlayingChanged of one playback activity as a (Boolean) -> Unit. FunctionReference stores
 * the receiver with arity 1, and the name, descriptor (Z)V and owner class let reflection and
 * reference equality identify it. invoke casts the receiver and forwards the Boolean.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PlayingChangedRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(1, receiver), (Boolean) -> Unit {
    override fun getName(): String = "onPlayingChanged"

    override fun getSignature(): String = "onPlayingChanged(Z)V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke(p1: Boolean) =
        (receiver as GslSaasPlaybackActByCloudEnjoy).onPlayingChanged(p1)

}
