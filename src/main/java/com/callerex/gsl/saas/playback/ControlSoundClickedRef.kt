/*
 * Acts as a bound, zero-argument reference to onControlSoundClicked. FunctionReference keeps the
 * activity as receiver and uses the name, descriptor ()V and owner class for reflection and
 * equals/hashCode. invoke casts the receiver back and calls the method.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ControlSoundClickedRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(0, receiver),
    Function0<Unit> {

    override fun getName(): String = "onControlSoundClicked"

    override fun getSignature(): String = "onControlSoundClicked()V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke() =
        (receiver as GslSaasPlaybackActByCloudEnjoy).onControlSoundClicked()

}
