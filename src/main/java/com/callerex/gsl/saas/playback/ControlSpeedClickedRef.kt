/*
 * Wraps onControlSpeedClicked of one playback activity as a () -> Unit. The name, descriptor ()V
 * and owner class let FunctionReference describe and compare the reference. invoke casts the
 * stored receiver and calls the method with no arguments.
 */
package com.callerex.gsl.saas.playback

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ControlSpeedClickedRef(receiver: GslSaasPlaybackActByCloudEnjoy) :
    FunctionReference(0, receiver),
    Function0<Unit> {
    override fun getName(): String = "onControlSpeedClicked"

    override fun getSignature(): String = "onControlSpeedClicked()V"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(GslSaasPlaybackActByCloudEnjoy::class.java)

    override fun invoke() =
        (receiver as GslSaasPlaybackActByCloudEnjoy).onControlSpeedClicked()
}
